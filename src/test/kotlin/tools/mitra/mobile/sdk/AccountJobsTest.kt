package tools.mitra.mobile.sdk

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity
import tools.mitra.mobile.sdk.di.MitraDI
import tools.mitra.mobile.sdk.presentation.managers.Log
import tools.mitra.mobile.sdk.stubs.BackendStub
import tools.mitra.mobile.sdk.util.MitraAuthorizationException

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private lateinit var backend: BackendStub

    /**
     * The default lifetimes are long enough that no token expires during a test; the expiry tests
     * pass 1 instead.
     */
    private fun start(accessLifetime: Int = 300, refreshLifetime: Int = 86_400) {
        backend = BackendStub(accessLifetime, refreshLifetime).start()
        startSdk()
    }

    @After
    fun stop() = backend.close()

    /**
     * Turns the callback-based logs call into a blocking one; get throws TimeoutException after 10
     * seconds.
     */
    private fun logs(): List<Log> = CompletableFuture<List<Log>>().also { future ->
        Mitra.logs { future.complete(it) }
    }.get(10, TimeUnit.SECONDS)

    @Test
    fun initLogsInDropsOldRecordsAndFetchesTheCompatibleModels() {
        start()
        // For example, 25 × 3,600,000 ms = 90,000,000 ms before now. The test then expects init to
        // drop this record.
        val dayAgo = System.currentTimeMillis() - 25 * 3600_000L
        runBlocking { MitraDI.appModule.monitoringDao.insertRecord(MonitoringEntity(message = "old", time = dayAgo, severity = "Debug", stackTrace = "")) }

        Mitra.init(USER, PASSWORD, backend.baseUrl)

        val settings = MitraDI.appModule.encryptedSettings
        assertTrue(settings.readAuthRefreshToken() in backend.refreshTokens)
        assertTrue(settings.readAuthAccessToken().isNotEmpty())
        // Models are downloaded in the background after init, so the test waits for a non-empty
        // list.
        val models = eventually { runBlocking { MitraDI.appModule.database.deviceDao().getDeviceModels() }.takeIf { it.isNotEmpty() } }
        assertEquals(setOf("model-bp", "model-thermo", "model-glucose"), models.map { it.modelId }.toSet())
        assertFalse(records().any { it.message == "old" })
    }

    @Test
    fun aWrongPasswordIsLoggedAsAnError() {
        start()
        // init keeps waiting for a login that failed, as the SDK does.
        thread(isDaemon = true) { Mitra.init(USER, "wrong", backend.baseUrl) }

        val error = eventually { records().firstOrNull { it.severity == "Error" } }
        // The error record carries the backend's 401 status in its message.
        assertTrue(error.message, error.message.contains("401"))
        assertTrue(backend.refreshTokens.isEmpty())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallSucceeds() {
        start(accessLifetime = 1)
        Mitra.init(USER, PASSWORD, backend.baseUrl)
        // Waits past the access token's lifetime of 1, so the logs call must refresh it first.
        Thread.sleep(1_500)

        logs()

        // One refresh, then the upload goes through once.
        assertEquals(1, backend.refreshes.get())
        assertEquals(1, backend.logUploads.size)
    }

    @Test
    fun anExpiredRefreshTokenFailsWithMitraAuthorizationException() {
        start(accessLifetime = 1, refreshLifetime = 1)
        Mitra.init(USER, PASSWORD, backend.baseUrl)
        // Waits past both lifetimes, so the refresh itself is rejected.
        Thread.sleep(2_500)

        Mitra.logs { }

        val error = eventually { records().firstOrNull { it.severity == "Error" } }
        // The failure shows up as an error record, not as an exception from logs, and nothing is
        // uploaded.
        assertEquals(MitraAuthorizationException().message, error.message)
        assertTrue(backend.logUploads.isEmpty())
    }

    @Test
    fun logsUploadsTheRecordsWithTheLastDeviceAndHandsThemBack() {
        start()
        Mitra.init(USER, PASSWORD, backend.baseUrl)
        // Stores a last device directly, so each uploaded record must carry its id, MAC, Bluetooth
        // name and model.
        MitraDI.appModule.updateLastDeviceUseCase("model-bp", "device-1", "00:11:22:33:44:55", "MITRA-BP")

        val handedBack = logs()

        val upload = backend.logUploads.single()
        assertEquals("phone-1", upload.getValue("phoneId").jsonPrimitive.content)
        assertEquals("android", upload.getValue("sdkOS").jsonPrimitive.content)
        val uploaded = upload.getValue("records").jsonArray.map { it.jsonObject }
        assertTrue(uploaded.isNotEmpty())
        uploaded.forEach {
            assertEquals("device-1", it.getValue("DeviceId").jsonPrimitive.content)
            assertEquals("00:11:22:33:44:55", it.getValue("DeviceIdExternal").jsonPrimitive.content)
            assertEquals("MITRA-BP", it.getValue("BluetoothName").jsonPrimitive.content)
            assertEquals("model-bp", it.getValue("ModelId").jsonPrimitive.content)
            // The timestamp is date and time to the second, with no zone or fractions.
            assertTrue(it.getValue("Timestamp").jsonPrimitive.content.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d""")))
        }
        // The check runs one way: the handed-back list may hold more records than were uploaded.
        assertTrue(handedBack.map { it.message }.containsAll(uploaded.map { it.getValue("Message").jsonPrimitive.content }))
        assertTrue(handedBack.all { it.time > 0 })
    }

    @Test
    fun logoutRevokesTheRefreshToken() {
        start()
        Mitra.init(USER, PASSWORD, backend.baseUrl)
        val refreshToken = MitraDI.appModule.encryptedSettings.readAuthRefreshToken()

        Mitra.logout()

        // Revocation reaches the backend in the background, so the test waits until the token is
        // gone.
        eventually { (refreshToken !in backend.refreshTokens).takeIf { it } }
    }

    companion object {
        const val USER = "demo@mitra.example"
        const val PASSWORD = "demo-password"
    }
}
