/*
 * Checks that a fresh start builds the MitraDI graph with the concrete manager implementations,
 * and that a Mitra call can reach that graph without throwing.
 */
package tools.mitra.mobile.sdk

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tools.mitra.mobile.sdk.di.MitraDI
import tools.mitra.mobile.sdk.presentation.managers.authorization.AuthorizationManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.initialization.InitializationManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.measurement.MeasurementManagerImpl

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startBuildsTheGraphThatMitraResolvesThrough() {
        // startSdk clears MitraDI and the startup initializer before it runs MitraInitializer, so
        // the graph checked below comes from this start and not from an earlier test.
        startSdk()

        assertTrue(MitraDI.isInitialized)
        with(MitraDI.appModule) {
            assertTrue(deviceManager is DeviceManagerImpl)
            assertTrue(authorizationManager is AuthorizationManagerImpl)
            assertTrue(measurementManager is MeasurementManagerImpl)
            assertTrue(initializationManager is InitializationManagerImpl)
        }
        // Mitra's own delegates reach the graph.
        Mitra.isBluetoothEnabled()
    }
}
