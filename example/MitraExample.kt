// The host app's part, with Robolectric as the Android host: starts the backend and device
// stand-ins, starts the SDK as Android does and calls Mitra as an app would, printing each result.
// Run it with: mvn -B -q -Pexample clean test
package tools.mitra.mobile.sdk.example

import android.app.Application
import android.bluetooth.le.ScanResult
import android.provider.Settings
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tools.mitra.mobile.sdk.Mitra
import tools.mitra.mobile.sdk.domain.model.Device
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.CharacteristicCallback
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback
import tools.mitra.mobile.sdk.presentation.initializers.MitraInitializer
import tools.mitra.mobile.sdk.stubs.AndroidKeyStoreStub
import tools.mitra.mobile.sdk.stubs.BackendStub
import tools.mitra.mobile.sdk.stubs.DeviceStub

/**
 * Robolectric supplies the Application, content resolver and Android classes that the SDK calls.
 */
@RunWith(RobolectricTestRunner::class)
class MitraExample {
    @Test
    fun run() {
        val backend = BackendStub().start()
        val app = RuntimeEnvironment.getApplication() as Application
        val device = DeviceStub(app, backend.models.first { it.getValue("modelId").jsonPrimitive.content == "model-bp" }, "00:11:22:33:44:55")
        AndroidKeyStoreStub.register()
        // Gives the phone a fixed ANDROID_ID before the SDK starts.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "example-phone")
        // SynchronousExecutor runs WorkManager jobs on the thread that enqueues them, so queued
        // work such as MeasurementWorker runs at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Starts the SDK through androidx.startup, as an app's startup provider would.
        AppInitializer.getInstance(app).initializeComponent(MitraInitializer::class.java)
        Logger.setMinSeverity(Severity.Assert) // the SDK's console log, kept out of this output

        // Returns once login has succeeded; with a wrong password, init keeps waiting.
        Mitra.init("demo@mitra.example", "demo-password", backend.baseUrl)
        println("init: logged in to ${backend.baseUrl}")
        println("isBluetoothEnabled: ${Mitra.isBluetoothEnabled()}")

        Thread.sleep(1_000) // the models arrive in the background, as a user gets to the scan
        val scan = object : OnScanDevicesCallback {
            override fun onScanResult(callbackType: Int, device: Device) = println("startScanDevices found: $device")
            override fun onBatchScanResults(results: MutableList<ScanResult>?) = Unit
            override fun onScanFailed(errorCode: Int) = println("scan failed: $errorCode")
        }
        Mitra.startScanDevices(scan)
        // Advertises while the scan runs. The scan wrapper records the device's name by address,
        // and connect needs that name to find the model.
        device.advertise()
        Mitra.stopScanDevices(scan)
        println("stopScanDevices: done")

        val deviceId = CompletableFuture<String>()
        val characteristics = object : CharacteristicCallback {
            override fun onCharacteristicRead(name: String, value: String) = println("read $name: $value")
            override fun onMeasurements(measurements: List<Measurement>) = println("measurements: $measurements")
        }
        // connect only says whether the connection began. The device id arrives later from a
        // background coroutine, so a future carries it, and get throws TimeoutException after 10
        // seconds.
        println("connect: ${Mitra.connect(device.address, characteristics) { deviceId.complete(it) }}")
        val id = deviceId.get(10, TimeUnit.SECONDS)
        println("connect: device id $id")
        // Measuring starts only after the licence check, so notifications flow after this pause.
        Thread.sleep(1_000) // the licence check runs in the background

        val measurements = CompletableFuture<List<Measurement>>()
        // Asks for at most 10 measurements of the device; either callback completes the future.
        Mitra.getMeasurements(id, 10, { measurements.complete(it) }, { measurements.completeExceptionally(it) })
        println("getMeasurements: ${measurements.get(10, TimeUnit.SECONDS)}")

        val logs = CompletableFuture<Unit>()
        Mitra.logs { records ->
            println("logs: ${records.size} records uploaded")
            records.forEach { println("  ${it.time} ${it.message}") }
            logs.complete(Unit)
        }
        logs.get(10, TimeUnit.SECONDS)

        Mitra.disconnect()
        println("disconnect: done")
        Mitra.logout()
        // Logout reaches the backend in the background; the pause lets its refresh token be
        // revoked before the count is printed.
        Thread.sleep(500)
        println("logout: the backend holds ${backend.refreshTokens.size} valid refresh tokens")
        backend.close()
    }
}
