/*
 * Wraps a platform configuration in an AppContextModule that stores the given value once and
 * returns it unchanged.
 */
@file:JvmName("AppContextModuleKt")

package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.PlatformConfiguration

@Suppress("FunctionName")
internal fun AppContextModule(platformConfiguration: PlatformConfiguration): AppContextModule = object : AppContextModule {
    override val platformConfiguration: PlatformConfiguration = platformConfiguration
}
