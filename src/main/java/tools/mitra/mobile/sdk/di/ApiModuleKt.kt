/*
 * Builds ApiModule as an anonymous object that takes platformConfiguration from the given
 * AppContextModule by delegation and creates the clients, services, authenticator and storage
 * lazily on first access. The login service runs on the plain client, while device, measurement
 * and monitoring services run on the authorized client. That client loads bearer tokens from
 * encrypted settings and, on refresh, calls the token authenticator, which in turn goes through
 * the login service. Both clients read the base URL from session storage when they are built, so
 * it must be set before either is first used.
 */
@file:JvmName("ApiModuleKt")

package tools.mitra.mobile.sdk.di

import co.touchlab.kermit.Logger as KermitLogger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

import tools.mitra.mobile.sdk.data.network.api.authentificator.TokenAuthenticator
import tools.mitra.mobile.sdk.data.network.api.authorization.AuthApiService
import tools.mitra.mobile.sdk.data.network.api.authorization.AuthApiServiceImpl
import tools.mitra.mobile.sdk.data.network.api.device.DeviceApiService
import tools.mitra.mobile.sdk.data.network.api.device.DeviceApiServiceImpl
import tools.mitra.mobile.sdk.data.network.api.measurement.MeasurementApi
import tools.mitra.mobile.sdk.data.network.api.measurement.MeasurementApiImpl
import tools.mitra.mobile.sdk.data.network.api.monitoring.MonitoringApi
import tools.mitra.mobile.sdk.data.network.api.monitoring.MonitoringApiImpl
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.EncryptedSettings
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.EncryptedSettingsImpl
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.getSettings
import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorage
import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorageImpl

@Suppress("FunctionName")
internal fun ApiModule(appContextModule: AppContextModule): ApiModule = object : ApiModule, AppContextModule by appContextModule {

    // Uses the client without the Auth plugin, so login and refresh requests made by the
    // authenticator do not pass back through the bearer-token handling that calls them.
    override val authApiService: AuthApiService by lazy { AuthApiServiceImpl(httpClient) }

    override val deviceApiService: DeviceApiService by lazy { DeviceApiServiceImpl(authorizedHttpClient) }

    override val measurementApiService: MeasurementApi by lazy { MeasurementApiImpl(authorizedHttpClient) }

    override val authorizedHttpClient: HttpClient by lazy {
        HttpClient {
            // Non-2xx responses are thrown as exceptions instead of being returned, so callers see
            // HTTP failures as errors.
            expectSuccess = true

            install(Logging){
                logger = object : Logger {
                    override fun log(message: String) {
                        KermitLogger.v("HTTP Client: $message")
                    }
                }
                // ALL also logs request and response bodies; the sanitizer below masks only the
                // Authorization header value.
                level = LogLevel.ALL
                // Keep bearer tokens out of the log
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
            install(ContentNegotiation) {
                json(
                    json = Json {
                        // Lenient parsing accepts loosely formed JSON, and unknown keys are
                        // skipped so extra server fields do not break decoding.
                        isLenient = true
                        ignoreUnknownKeys = true
                        prettyPrint = true

                    },
                )
            }
            install(Auth) {
                bearer {
                    // Ktor calls this when the plugin first needs tokens and keeps the pair it
                    // returns for later requests.
                    loadTokens {
                        BearerTokens(
                            accessToken = encryptedSettings.readAuthAccessToken(),
                            refreshToken = encryptedSettings.readAuthRefreshToken()
                        )
                    }
                    // Runs after a 401 response; the pair returned here replaces the cached tokens
                    // and the request is retried with them.
                    refreshTokens { tokenAuthenticator.authenticate() }
                }
            }
            install(DefaultRequest) {
                // The base URL is read once, while the client is being configured, and later
                // requests with relative paths resolve against it.
                url(sessionStorage.baseUrl)
            }
        }
    }

    override val httpClient: HttpClient by lazy {
        HttpClient {
            expectSuccess = true

            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        KermitLogger.v("HTTP Client: $message")
                    }
                }
                // HEADERS logs request lines and headers but not bodies.
                level = LogLevel.HEADERS
                // Keep bearer tokens out of the log
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }

            install(DefaultRequest) {
                url(sessionStorage.baseUrl)
            }
            install(ContentNegotiation) {
                json(
                    json = Json {
                        isLenient = true
                        ignoreUnknownKeys = true
                        prettyPrint = true
                    },
                )
            }
        }
    }
    // Depends on the plain-client login service and on encrypted settings, not on the authorized
    // client.
    override val tokenAuthenticator: TokenAuthenticator by lazy {
        TokenAuthenticator(authApiService, encryptedSettings)
    }

    override val encryptedSettings: EncryptedSettings by lazy {
        // Settings are created from the platform configuration that this object takes from
        // appContextModule.
        EncryptedSettingsImpl(getSettings(platformConfiguration))
    }
    override val sessionStorage: SessionStorage by lazy {
        // A single instance, read by both clients for their base URL.
        SessionStorageImpl()
    }

    // Not lazy: each read builds a new MonitoringApiImpl, though every one wraps the same
    // authorized client.
    override val monitoringApi: MonitoringApi get() = MonitoringApiImpl(authorizedHttpClient)
}
