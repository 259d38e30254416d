/*
 * Gets new bearer tokens by sending the stored refresh token to the auth API. It rejects an
 * expired refresh token and saves the new tokens and their lifetimes back into encrypted settings.
 */
package tools.mitra.mobile.sdk.data.network.api.authentificator

import io.ktor.client.plugins.auth.providers.BearerTokens
import kotlinx.coroutines.runBlocking
import tools.mitra.mobile.sdk.data.network.api.authorization.AuthApiService
import tools.mitra.mobile.sdk.data.network.model.auth.response.LoginResponseDto
import tools.mitra.mobile.sdk.data.storage.encrypted_settings.EncryptedSettings
import tools.mitra.mobile.sdk.util.MitraAuthorizationException

internal class TokenAuthenticator(
    private val authApi: AuthApiService,
    private val eSharedPref: EncryptedSettings,
) {

    /**
     * runBlocking holds up the calling thread until the refresh call and the storage writes
     * finish.
     */
    fun authenticate(): BearerTokens = runBlocking {
        val tokenResponse: LoginResponseDto =
            authApi.refresh(eSharedPref.readAuthRefreshToken()).also {
                // The check runs after the refresh response comes back; for example, creation 1000
                // plus lifetime 3600 equals 4600, which is below a current time of 4700, so it
                // throws and stores nothing.
                if ((eSharedPref.readAuthRefreshTokenCreationTime() + eSharedPref.readAuthRefreshTokenLifetime()) < getCurrentTimeInSeconds()) {
                    throw MitraAuthorizationException()
                }
            }.also {
                eSharedPref.apply {
                    writeAuthAccessToken(it.accessToken)
                    writeAuthRefreshToken(it.refreshToken)
                    writeAuthRefreshTokenLifeTime(it.refreshExpiresIn)
                    writeAuthAccessTokenLifetime(it.accessExpiresIn)
                    // The creation time is saved in epoch seconds, the same unit the expiry check
                    // above compares against.
                    writeAuthRefreshTokenCreationTime(getCurrentTimeInSeconds())
                }
            }
        BearerTokens(tokenResponse.accessToken, tokenResponse.refreshToken)
    }
}
