/*
 * Declares paired reads and writes for the auth access token and refresh token and for their
 * lifetimes, plus the refresh token's creation time, which has no access-token counterpart.
 */
package tools.mitra.mobile.sdk.data.storage.encrypted_settings

interface EncryptedSettings {
    fun readAuthAccessToken(): String
    fun readAuthAccessTokenLifetime(): Int
    fun writeAuthAccessToken(authToken: String)
    fun writeAuthAccessTokenLifetime(lifetime: Int)
    fun readAuthRefreshToken(): String
    fun readAuthRefreshTokenLifetime(): Int
    fun readAuthRefreshTokenCreationTime(): Long
    fun writeAuthRefreshToken(authToken: String)
    fun writeAuthRefreshTokenLifeTime(lifetime: Int)
    fun writeAuthRefreshTokenCreationTime(creationTime: Long)
}
