/*
 * Declares the network side of the dependency graph: the API services, the two HTTP clients they
 * are built on, the token refresher, and the encrypted and session storage those clients read. As
 * a MitraModule it is merged into AppModule with the other modules.
 */
package tools.mitra.mobile.sdk.di

import io.ktor.client.HttpClient

import tools.mitra.mobile.sdk.data.network.api.authentificator.TokenAuthenticator
import tools.mitra.mobile.sdk.data.network.api.authorization.AuthApiService
import tools.mitra.mobile.sdk.data.network.api.device.DeviceApiService
import tools.mitra.mobile.sdk.data.network.api.measurement.MeasurementApi
import tools.mitra.mobile.sdk.data.network.api.monitoring.MonitoringApi
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.EncryptedSettings
import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorage

internal interface ApiModule: MitraModule {
    val authApiService: AuthApiService
    val deviceApiService: DeviceApiService
    val measurementApiService: MeasurementApi

    val authorizedHttpClient: HttpClient
    val httpClient: HttpClient
    val tokenAuthenticator: TokenAuthenticator
    val encryptedSettings: EncryptedSettings
    val sessionStorage: SessionStorage
    val monitoringApi: MonitoringApi
}
