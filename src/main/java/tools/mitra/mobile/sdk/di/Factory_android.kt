/*
 * Builds the Android Bluetooth repository from the platform context's BluetoothManager adapter, a
 * logger-backed data source and the session storage.
 */
package tools.mitra.mobile.sdk.di

import android.bluetooth.BluetoothManager
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.data.repository.BluetoothDataSourceImpl
import tools.mitra.mobile.sdk.data.repository.BluetoothRepositoryImpl
import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorage
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

internal fun bluetoothRepository(
    platformConfiguration: PlatformConfiguration,
    logger: MitraLogger,
    sessionStorage: SessionStorage,
): BluetoothRepository {
    // getSystemService can return null on devices without Bluetooth, so the adapter handed to the
    // repository may be null.
    val bluetoothManager = platformConfiguration.context.getSystemService(BluetoothManager::class.java)
    return BluetoothRepositoryImpl(
        platformConfiguration = platformConfiguration,
        bluetoothAdapter = bluetoothManager?.adapter,
        bluetoothDataSource = BluetoothDataSourceImpl(logger),
        sessionStorage = sessionStorage,
    )
}
