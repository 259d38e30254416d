/*
 * Persists auth tokens in a key-value Settings backend under one fixed key per value. Each write
 * overwrites the stored entry. Each read returns a default when the key is absent: an empty string
 * for tokens, 0 for lifetimes and 0L for the creation time.
 */
package tools.mitra.mobile.sdk.data.storage.encrypted_settings

import com.russhwolf.settings.Settings
import com.russhwolf.settings.get
import com.russhwolf.settings.set

class EncryptedSettingsImpl(
    private val settings: Settings
) : EncryptedSettings {
    /**
     * These strings are the persisted keys, so renaming one leaves values stored earlier
     * unreachable.
     */
    companion object {
        private const val AUTH_ACCESS_TOKEN_KEY = "ACCESS_KEY"
        private const val AUTH_ACCESS_TOKEN_LIFETIME_KEY = "ACCESS_LIFETIME_KEY"
        private const val AUTH_REFRESH_TOKEN_KEY = "REFRESH_KEY"
        private const val AUTH_REFRESH_TOKEN_LIFETIME_KEY = "REFRESH_LIFETIME_KEY"
        private const val AUTH_REFRESH_TOKEN_CREATION_TIME_KEY = "REFRESH_CREATION_TIME_KEY"
    }

    override fun writeAuthRefreshToken(authToken: String) {
        settings[AUTH_REFRESH_TOKEN_KEY] = authToken
    }

    override fun writeAuthRefreshTokenLifeTime(lifetime: Int) {
        settings[AUTH_REFRESH_TOKEN_LIFETIME_KEY] = lifetime
    }

    override fun writeAuthRefreshTokenCreationTime(creationTime: Long) {
        settings[AUTH_REFRESH_TOKEN_CREATION_TIME_KEY] = creationTime
    }

    override fun readAuthAccessToken(): String {
        // The null fallback here gives the same empty-string default that readAuthRefreshToken
        // gets from its default-argument lookup.
        return settings.getStringOrNull(AUTH_ACCESS_TOKEN_KEY) ?: ""
    }

    override fun readAuthAccessTokenLifetime(): Int = settings[AUTH_ACCESS_TOKEN_LIFETIME_KEY, 0]

    override fun writeAuthAccessToken(authToken: String) {
        settings[AUTH_ACCESS_TOKEN_KEY] = authToken
    }

    override fun writeAuthAccessTokenLifetime(lifetime: Int) {
        settings[AUTH_ACCESS_TOKEN_LIFETIME_KEY] = lifetime
    }

    override fun readAuthRefreshToken(): String = settings[AUTH_REFRESH_TOKEN_KEY, ""]

    override fun readAuthRefreshTokenLifetime(): Int = settings[AUTH_REFRESH_TOKEN_LIFETIME_KEY, 0]

    /**
     * The 0L default picks the Long lookup, so a missing creation time reads as 0.
     */
    override fun readAuthRefreshTokenCreationTime(): Long = settings[AUTH_REFRESH_TOKEN_CREATION_TIME_KEY, 0L]
}
