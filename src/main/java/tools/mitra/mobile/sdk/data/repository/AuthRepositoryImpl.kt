/*
 * Logs a user in through the auth API and saves the returned access token, refresh token, both
 * lifetimes and the local time the refresh token was received into encrypted settings. Logout
 * reads that stored refresh token back and sends it to the API, so it relies on what login wrote.
 */
package tools.mitra.mobile.sdk.data.repository

import tools.mitra.mobile.sdk.data.network.api.authentificator.getCurrentTimeInSeconds
import tools.mitra.mobile.sdk.data.network.api.authorization.AuthApiService
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.EncryptedSettings
import tools.mitra.mobile.sdk.domain.repository.AuthRepository

internal class AuthRepositoryImpl(
    private val api: AuthApiService,
    private val eSharedPrefs: EncryptedSettings
) : AuthRepository {

    override suspend fun login(userName: String, password: String) {
        // If this call throws, none of the writes below run, so any previously stored tokens stay
        // unchanged.
        val response = api.login(userName, password)
        eSharedPrefs.writeAuthAccessToken(response.accessToken)
        eSharedPrefs.writeAuthRefreshToken(response.refreshToken)
        eSharedPrefs.writeAuthAccessTokenLifetime(response.accessExpiresIn)
        eSharedPrefs.writeAuthRefreshTokenLifeTime(response.refreshExpiresIn)
        // The creation time is taken locally in seconds once the response arrives, giving a start
        // point for the refresh lifetime stored above.
        eSharedPrefs.writeAuthRefreshTokenCreationTime(
            getCurrentTimeInSeconds()
        )
    }

    override suspend fun logout() {
        val refreshToken = eSharedPrefs.readAuthRefreshToken()
        api.logout(refreshToken)
    }
}
