/*
 * Creates the app context module from the platform configuration; iOS DI preparation does nothing
 * here.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.PlatformConfiguration

internal fun createAppContextModule(platformConfiguration: PlatformConfiguration): AppContextModule =
    AppContextModule(platformConfiguration)

internal fun prepareIosDi() = Unit
