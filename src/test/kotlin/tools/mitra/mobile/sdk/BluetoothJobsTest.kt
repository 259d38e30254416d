/*
 * Drives the SDK's Bluetooth paths end to end under Robolectric: each test starts a fresh
 * in-process backend and SDK, builds a simulated device from one of the backend's seeded models,
 * and goes through the public Mitra calls or DeviceManagerImpl. The helpers build on one another
 * in order: connect runs init, a scan and a connect up to the device id, and measure adds a wait
 * for the licence refusal before it starts measuring by hand. Work the SDK does in the background
 * is awaited by polling with eventually. Callback APIs are turned into futures with a 10-second
 * limit, so a missing answer fails the test instead of hanging it.
 */
package tools.mitra.mobile.sdk

import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothStateManager
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity
import tools.mitra.mobile.sdk.data.workmanager.MeasurementWorker
import tools.mitra.mobile.sdk.di.MitraDI
import tools.mitra.mobile.sdk.domain.model.Device
import tools.mitra.mobile.sdk.domain.model.measurement.MeasureType
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.CharacteristicCallback
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManagerImpl
import tools.mitra.mobile.sdk.stubs.BackendStub
import tools.mitra.mobile.sdk.stubs.DeviceStub
import tools.mitra.mobile.sdk.util.GattAttributes

@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {
    /**
     * Started before each test and closed after it, so devices, usages and tokens never carry over
     * from one test to the next.
     */
    private lateinit var backend: BackendStub
    private lateinit var app: Application

    @Before
    fun start() {
        backend = BackendStub().start()
        app = startSdk() as Application
    }

    @After
    fun stop() = backend.close()

    /**
     * Picks the seeded model whose modelId matches, and first throws NoSuchElementException for an
     * id the seed lacks; every stub gets the same ADDRESS.
     */
    private fun device(modelId: String) =
        DeviceStub(app, backend.models.first { it.getValue("modelId").jsonPrimitive.content == modelId }, ADDRESS)

    /**
     * Implements both callbacks the SDK takes, so one object serves for scanning, connecting and
     * measuring; the lists are copy-on-write because the SDK may add to them from its own threads
     * while the test thread polls them.
     */
    private class Recorder : OnScanDevicesCallback, CharacteristicCallback {
        val found = CopyOnWriteArrayList<Device>()
        val reads = CopyOnWriteArrayList<Pair<String, String>>()
        val batches = CopyOnWriteArrayList<List<Measurement>>()
        override fun onScanResult(callbackType: Int, device: Device) { found.add(device) }
        override fun onBatchScanResults(results: MutableList<ScanResult>?) = Unit
        override fun onScanFailed(errorCode: Int) = Unit
        override fun onCharacteristicRead(name: String, value: String) { reads.add(name to value) }
        override fun onMeasurements(measurements: List<Measurement>) { batches.add(measurements) }
    }

    /** init, a scan that finds the device, connect: up to the device id. */
    private fun connect(device: DeviceStub, recorder: Recorder): String {
        Mitra.init(AccountJobsTest.USER, AccountJobsTest.PASSWORD, backend.baseUrl)
        // Init stores the device models in the background; polling until the DAO returns any keeps
        // the scan and connect from starting before they are there.
        eventually { runBlocking { MitraDI.appModule.database.deviceDao().getDeviceModels() }.takeIf { it.isNotEmpty() } }
        Mitra.startScanDevices(recorder)
        device.advertise()
        Mitra.stopScanDevices(recorder)
        val deviceId = CompletableFuture<String>()
        // Connect reports the device id only through its callback, so a future carries it back,
        // and get gives up with a TimeoutException after 10 seconds.
        assertTrue(Mitra.connect(device.address, recorder) { deviceId.complete(it) })
        return deviceId.get(10, TimeUnit.SECONDS)
    }

    /** Connects, then starts what lies behind the licence check, as the tests may. */
    private fun measure(device: DeviceStub, modelId: String, recorder: Recorder): String {
        val deviceId = connect(device, recorder)
        // The refusal is logged once the SDK's own flow after connect has reached the licence
        // check, so measuring by hand starts only after that flow has stopped.
        eventually { records().firstOrNull { it.message == "No valid license for the device $deviceId" } }
        startMeasuring(deviceId, modelId, recorder)
        return deviceId
    }

    /**
     * Runs on a pool thread and waits at most 10 seconds, so a startMeasuring that never returns
     * fails the test with a TimeoutException instead of blocking it.
     */
    private fun startMeasuring(deviceId: String, modelId: String, recorder: Recorder) = CompletableFuture.runAsync {
        runBlocking { (MitraDI.appModule.deviceManager as DeviceManagerImpl).startMeasuring(deviceId, modelId, recorder) }
    }.get(10, TimeUnit.SECONDS)

    /**
     * A read failure completes the future exceptionally, so get throws an ExecutionException that
     * wraps it.
     */
    private fun measurements(deviceId: String, count: Int): List<Measurement> =
        CompletableFuture<List<Measurement>>().also { result ->
            Mitra.getMeasurements(deviceId, count, { result.complete(it) }, { result.completeExceptionally(it) })
        }.get(10, TimeUnit.SECONDS)

    @Test
    fun isBluetoothEnabledFollowsTheAdapter() {
        device("model-bp")
        assertTrue(Mitra.isBluetoothEnabled())

        // Turning the shadow adapter off, with no other SDK call in between, must be enough to
        // flip the answer.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(false)
        assertFalse(Mitra.isBluetoothEnabled())
    }

    @Test
    fun aScanFindsTheDeviceAndStopEndsIt() {
        val device = device("model-bp")
        val recorder = Recorder()

        Mitra.startScanDevices(recorder)
        device.advertise()
        Mitra.stopScanDevices(recorder)
        // This advertisement comes after stop and must not reach the recorder, so found holds
        // exactly one device.
        device.advertise()

        assertEquals(listOf(Device("MITRA-BP", ADDRESS)), recorder.found)
    }

    @Test
    fun connectRegistersTheDeviceAndStopsAtTheRefusedLicence() {
        val device = device("model-bp")
        val recorder = Recorder()

        val deviceId = connect(device, recorder)

        // The id from the connect callback must be the one the backend created when it registered
        // the device under its MAC address.
        assertEquals(deviceId, backend.devices.getValue(ADDRESS).getValue("deviceId").jsonPrimitive.content)
        eventually { records().firstOrNull { it.message == "No valid license for the device $deviceId" } }
        // Gives any write or read that would still follow the refusal time to happen before the
        // checks that none did.
        Thread.sleep(200)
        assertNull(shadowOf(device.gatt).latestWrittenBytes)
        assertTrue(recorder.reads.isEmpty())
    }

    @Test
    fun aStoredDeviceKeepsItsIdWhenConnectedAgain() {
        val device = device("model-thermo")
        val recorder = Recorder()
        val deviceId = connect(device, recorder)
        Mitra.disconnect()

        val again = CompletableFuture<String>()
        // No init or scan comes before this connect; the id must equal the first one, and the
        // backend must still hold only one device.
        Mitra.connect(device.address, recorder) { again.complete(it) }

        assertEquals(deviceId, again.get(10, TimeUnit.SECONDS))
        assertEquals(1, backend.devices.size)
    }

    @Test
    fun connectToADeviceOfNoCompatibleModelIsLogged() {
        val device = device("model-scale")
        val recorder = Recorder()
        Mitra.init(AccountJobsTest.USER, AccountJobsTest.PASSWORD, backend.baseUrl)
        Mitra.startScanDevices(recorder)
        device.advertise()

        Mitra.connect(device.address, recorder) { }

        eventually { records().firstOrNull { it.severity == "Error" && it.message == "Unknown device model." } }
        // The unknown model stops the connect before any registration reaches the backend.
        assertTrue(backend.devices.isEmpty())
    }

    @Test
    fun bloodPressureReachesTheCallbackTheBackendAndGetMeasurements() {
        val device = device("model-bp")
        val recorder = Recorder()
        val deviceId = measure(device, "model-bp", recorder)
        // Measuring starts with a read of the manufacturer name, and that read is the only one
        // reported.
        assertEquals(listOf("Manufacturer Name String" to "Mitra Demo"), recorder.reads)

        // Each notify is one payload on the blood pressure characteristic; waiting for the batch
        // count after each one keeps the two batches apart and in order.
        device.notify(BLOOD_PRESSURE, bytes(0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00))
        eventually { recorder.batches.takeIf { it.size == 1 } }
        device.notify(BLOOD_PRESSURE, bytes(0x00, 0x82, 0x00, 0x55, 0x00, 0x64, 0x00))
        eventually { recorder.batches.takeIf { it.size == 2 } }

        val all = recorder.batches.flatten()
        // Every measurement delivered to the callback must also have been uploaded, so the usage
        // count matches the flattened batches.
        eventually { backend.usages[deviceId]?.takeIf { it.size == all.size } }
        val newest = eventually { measurements(deviceId, 3).takeIf { it.size == 3 } }
        // getMeasurements must list the newest first, so its two newest entries are the second
        // payload's measurements.
        assertEquals(newest.sortedByDescending { it.timeStamp }, newest)
        assertEquals(recorder.batches[1].toSet(), newest.take(2).toSet())
    }

    @Test
    fun temperatureBecomesAMeasurement() {
        val device = device("model-thermo")
        val recorder = Recorder()
        val deviceId = measure(device, "model-thermo", recorder)

        device.notify(TEMPERATURE, bytes(0x00, 0x6E, 0x01, 0x00, 0xFF))

        val batch = eventually { recorder.batches.firstOrNull() }
        assertEquals(listOf(MeasureType.BODY_TEMPERATURE), batch.map { it.measureType })
        eventually { backend.usages[deviceId]?.takeIf { it.size == 1 } }
        assertEquals(batch, eventually { measurements(deviceId, 10).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun glucoseRecordsAreRequestedAndBecomeMeasurements() {
        val device = device("model-glucose")
        val recorder = Recorder()
        val deviceId = measure(device, "model-glucose", recorder)
        // Finds the characteristic by the start of its UUID; its value must be the request written
        // when measuring started.
        val recordAccess = device.gatt!!.services.flatMap { it.characteristics }.first { it.uuid.toString().startsWith("00002a52") }
        assertEquals(listOf<Byte>(0x01, 0x06), recordAccess.value.toList())

        device.notify(GLUCOSE, bytes(0x02, 0x01, 0x00, 0xEA, 0x07, 12, 17, 10, 0, 0, 0x5F, 0xB0, 0x11))

        val batch = eventually { recorder.batches.firstOrNull() }
        assertEquals(listOf(MeasureType.BLOOD_GLUCOSE), batch.map { it.measureType })
        eventually { backend.usages[deviceId]?.takeIf { it.size == 1 } }
    }

    @Test
    fun aDeviceThatAnswersInsideTheCallIsNotWaitedForForever() {
        val device = device("model-glucose").apply { delayMillis = 0 }
        val recorder = Recorder()

        // The first subscription is made here; the second startMeasuring below passes only if it
        // returns within its 10-second limit.
        val deviceId = measure(device, "model-glucose", recorder)

        // Measuring again waits for the first subscription's descriptor write.
        startMeasuring(deviceId, "model-glucose", recorder)
    }

    @Test
    fun unsentMeasurementsWaitForTheWorkerWhichRetriesOnAnHttpError() {
        val device = device("model-thermo")
        val recorder = Recorder()
        val deviceId = measure(device, "model-thermo", recorder)
        // From here every authorized backend call answers 503, so the upload that follows the
        // notification fails.
        backend.unavailable = true

        device.notify(TEMPERATURE, bytes(0x00, 0x6E, 0x01, 0x00, 0xFF))

        val dao = MitraDI.appModule.measurementDao
        // The failed upload leaves the measurement in the unsent table for the worker to send.
        eventually { runBlocking { dao.getUnsentMeasurements() }.takeIf { it.size == 1 } }
        val workManager = WorkManager.getInstance(app)
        // The first run met the outage: the work waits for its retry.
        val work = eventually {
            // WorkManager tags work with the worker's class name; a runAttemptCount of 1 together
            // with ENQUEUED means one run has failed and a retry is scheduled.
            workManager.getWorkInfosByTag(MeasurementWorker::class.java.name).get().singleOrNull()
                ?.takeIf { it.runAttemptCount == 1 && it.state == WorkInfo.State.ENQUEUED }
        }
        assertEquals(1, runBlocking { dao.getUnsentMeasurements() }.size)

        backend.unavailable = false
        // A measurement stored while the upload is on its way waits for the next run.
        val late = UnsentMeasurementEntity("late", System.currentTimeMillis(), deviceId, "36.6", MeasureType.BODY_TEMPERATURE)
        // onUsage runs before the backend stores and answers the upload, so this row is inserted
        // while the worker's upload is still in flight.
        backend.onUsage = { runBlocking { dao.insertUnsentMeasurements(listOf(late)) } }
        // WorkManager reads the time from WorkClock, so moving it an hour ahead puts the retry's
        // backoff in the past; setInitialDelayMet then lets the test driver run the work.
        WorkClock.ahead = TimeUnit.HOURS.toMillis(1)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)

        eventually { workManager.getWorkInfoById(work.id).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }
        // Only the original measurement was uploaded and only it was removed, so the late row
        // stays behind for the next run.
        assertEquals(1, backend.usages.getValue(deviceId).size)
        assertEquals(listOf("late"), runBlocking { dao.getUnsentMeasurements() }.map { it.id })
    }

    @Test
    fun listeningToADeviceGivesOnlyItsMeasurements() = runBlocking {
        // Both saves go into one store; the flow for device-1 must leave out device-2's
        // measurement.
        MitraDI.appModule.measurementRepository.saveMeasurements("device-1", listOf(measurement(1)))
        MitraDI.appModule.measurementRepository.saveMeasurements("device-2", listOf(measurement(2)))

        assertEquals(listOf(measurement(1)), MitraDI.appModule.listenCachedMeasurementsUseCase("device-1").first())
    }

    @Test
    fun getMeasurementsHandsAReadFailureToOnError() {
        // With the database closed, the read behind getMeasurements fails; success completes with
        // null, so only onError can make the result non-null.
        MitraDI.appModule.database.close()

        val error = CompletableFuture<Throwable>()
        Mitra.getMeasurements("device-1", 5, { error.complete(null) }, { error.complete(it) })

        assertTrue(error.get(10, TimeUnit.SECONDS) != null)
    }

    @Test
    fun disconnectEndsTheConnection() {
        val device = device("model-bp")
        connect(device, Recorder())
        // Waits for the connected state first, so the disconnected state seen later can only come
        // from disconnect.
        eventually { (BluetoothStateManager.connectionState == BluetoothStateManager.State.STATE_CONNECTED).takeIf { it } }

        Mitra.disconnect()

        eventually { (BluetoothStateManager.connectionState == BluetoothStateManager.State.STATE_DISCONNECTED).takeIf { it } }
        // The shadow GATT must no longer be connected, not only the SDK's own state changed.
        assertFalse(shadowOf(device.gatt).isConnected)
    }

    @Test
    fun gattAttributesNameKnownUuidsAndNotUnknownOnes() {
        val config = PlatformConfiguration(app)
        assertEquals("Blood Pressure Measurement", GattAttributes.lookup(config, BLOOD_PRESSURE, GattAttributes.GattType.GATT_CHARACTERISTICS))
        assertEquals("Glucose", GattAttributes.lookup(config, "00001808-0000-1000-8000-00805f9b34fb", GattAttributes.GattType.GATT_SERVICES))
        // Lookups are per type, so a characteristic UUID asked for as a service gives the
        // unknown_service fallback.
        assertEquals("unknown_service", GattAttributes.lookup(config, BLOOD_PRESSURE, GattAttributes.GattType.GATT_SERVICES))
    }

    /**
     * toByte keeps the low 8 bits, so payloads can be written as unsigned values such as 0xFF.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /**
     * n sets the id's low bits, the value's last digit and the timestamp, so two calls with the
     * same n build the same fields, and different n differ in each of them.
     */
    private fun measurement(n: Int) = Measurement(Uuid.fromLongs(0, n.toLong()), MeasureType.BODY_TEMPERATURE, "36.$n", n.toLong())

    private companion object {
        // Every stub device uses this address, which also keys backend.devices.
        const val ADDRESS = "00:11:22:33:44:55"
        const val BLOOD_PRESSURE = "00002a35-0000-1000-8000-00805f9b34fb"
        const val TEMPERATURE = "00002a1e-0000-1000-8000-00805f9b34fb"
        const val GLUCOSE = "00002a18-0000-1000-8000-00805f9b34fb"
    }
}
