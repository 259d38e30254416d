/*
 * Base64-decodes the given string and writes the decoded text to two files, each named by that
 * same string: one under "service" and one under "characteristic" in the app's internal files
 * directory.
 */
package tools.mitra.mobile.sdk.data.storage.files

import android.util.Base64
import tools.mitra.mobile.sdk.PlatformConfiguration
import java.io.File
import java.io.FileWriter

fun saveGattExtension(file: String, platformConfiguration: PlatformConfiguration) {
    val contextWrapper = platformConfiguration.context
    val serviceDirectory = File(contextWrapper.filesDir, "service")
    val characteristicDirectory = File(contextWrapper.filesDir, "characteristic")

    if (!serviceDirectory.exists()) {
        serviceDirectory.mkdir()
    }
    if (!characteristicDirectory.exists()) {
        characteristicDirectory.mkdir()
    }

    val serviceFile = File(serviceDirectory, file)
    val characteristicFile = File(characteristicDirectory, file)

    // FileWriter without the append flag truncates the file, so a repeated call replaces its
    // content. use closes the writer even when decoding throws, although the file has already been
    // created empty by then.
    FileWriter(characteristicFile).use {
        // String(bytes) decodes with the platform default charset.
        it.append(String(Base64.decode(file, Base64.DEFAULT)))
    }

    FileWriter(serviceFile).use {
        it.append(String(Base64.decode(file, Base64.DEFAULT)))
    }
}
