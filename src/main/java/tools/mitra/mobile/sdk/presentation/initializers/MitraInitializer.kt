/*
 * App Startup calls create with a context; it builds a PlatformConfiguration, registers a module
 * made from it with MitraDI, then initializes MitraDI.
 */
package tools.mitra.mobile.sdk.presentation.initializers

import android.content.Context
import androidx.startup.Initializer
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.di.MitraDI
import tools.mitra.mobile.sdk.di.createAppContextModule

@Suppress("unused")
class MitraInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val config = PlatformConfiguration(context)
        val appContextModule = createAppContextModule(config)

        MitraDI.setAppContextModule(appContextModule)
        MitraDI.init()
    }

    /**
     * An empty list means App Startup does not need to run any other initializer first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf()
}
