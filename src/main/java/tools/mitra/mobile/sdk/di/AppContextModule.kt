/*
 * Exposes the platform configuration needed to create the encrypted settings.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.PlatformConfiguration

internal interface AppContextModule: MitraModule {
    val platformConfiguration: PlatformConfiguration
}
