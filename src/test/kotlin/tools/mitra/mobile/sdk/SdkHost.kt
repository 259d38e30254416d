package tools.mitra.mobile.sdk

import android.content.Context
import android.provider.Settings
import androidx.startup.AppInitializer
import androidx.work.Clock
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothGattHolder
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothStateManager
import tools.mitra.mobile.sdk.di.MitraDI
import tools.mitra.mobile.sdk.presentation.initializers.MitraInitializer
import tools.mitra.mobile.sdk.stubs.AndroidKeyStoreStub
import tools.mitra.mobile.sdk.util.InitializationLock

/**
 * The host app's part of a start, as Android does it, in a state as fresh as a new process: the
 * tests share one JVM, and the SDK keeps its state in objects.
 */
fun startSdk(): Context {
    AndroidKeyStoreStub.register()
    WorkClock.ahead = 0
    val context = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
    WorkManagerTestInitHelper.initializeTestWorkManager(
        context, Configuration.Builder().setExecutor(SynchronousExecutor()).setClock(WorkClock).build()
    )
    listOf(MitraDI::class.java to "appModule", AppInitializer::class.java to "sInstance").forEach { (type, name) ->
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    BluetoothGattHolder.bluetoothGatt = null
    BluetoothStateManager.bluetoothDeviceAddress = null
    AppInitializer.getInstance(context).initializeComponent(MitraInitializer::class.java)
    InitializationLock.State.entries.forEach { InitializationLock.reset(it) }
    return context
}

/** The SDK's stored log records. */
fun records() = runBlocking { MitraDI.appModule.monitoringDao.getRecords() }

/** WorkManager's clock, set ahead to let a backoff pass. */
object WorkClock : Clock {
    @Volatile
    var ahead = 0L
    override fun currentTimeMillis() = System.currentTimeMillis() + ahead
}

/** Polls until probe gives a value, for what the SDK does in the background. */
fun <T : Any> eventually(timeoutMillis: Long = 10_000, probe: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        probe()?.let { return it }
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(50)
    }
}
