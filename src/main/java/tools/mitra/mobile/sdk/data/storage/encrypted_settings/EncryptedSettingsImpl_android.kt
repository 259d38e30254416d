/*
 * Builds the Android Settings backend used for token storage, backed by an
 * EncryptedSharedPreferences file whose keys and values are both encrypted under a keystore master
 * key.
 */
package tools.mitra.mobile.sdk.data.storage.encrypted_settings

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import tools.mitra.mobile.sdk.PlatformConfiguration

fun getSettings(platformConfiguration: PlatformConfiguration): Settings {
    // With a fixed file name, every call opens the same encrypted store.
    val sharedPreferencesName = "secret_shared_prefs"
    val masterKeyAlias = MasterKey.Builder(platformConfiguration.context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
    val sharedPreferences = EncryptedSharedPreferences.create(
        platformConfiguration.context,
        sharedPreferencesName,
        masterKeyAlias,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
    // Passing false makes writes use apply rather than commit, so they are persisted
    // asynchronously.
    return SharedPreferencesSettings(sharedPreferences, false)
}
