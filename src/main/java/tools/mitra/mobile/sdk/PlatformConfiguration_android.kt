/*
 * Supplies Android platform details: a fixed OS name and the device's ANDROID_ID, read through the
 * configuration's context.
 */
package tools.mitra.mobile.sdk

import android.annotation.SuppressLint
import android.provider.Settings

const val osName: String = "android"

@SuppressLint("HardwareIds")
fun getPhoneId(platformConfiguration: PlatformConfiguration): String =
    Settings.Secure.getString(platformConfiguration.context.contentResolver, Settings.Secure.ANDROID_ID)

fun getOsName(): String = osName
