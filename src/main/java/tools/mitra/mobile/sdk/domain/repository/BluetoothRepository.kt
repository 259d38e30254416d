/*
 * Contract for a Bluetooth client. It checks the adapter, scans through a callback, connects by
 * address, reads or subscribes to characteristics, and tears the link down. readCharacteristic
 * reports only a Boolean; characteristic values are typed as ReadCharacteristicResult lists in
 * listenCharacteristics.
 */
package tools.mitra.mobile.sdk.domain.repository

import kotlin.Pair

import kotlinx.coroutines.flow.Flow

import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid
import tools.mitra.mobile.sdk.domain.model.measurement.ReadCharacteristicResult
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback

interface BluetoothRepository {

     fun isBluetoothEnabled(): Boolean

     fun startScan(callback: OnScanDevicesCallback)
     fun stopScan(callback: OnScanDevicesCallback)

     fun connect(address: String): Boolean

     suspend fun readCharacteristic(characteristicUuid: CharacteristicUuid): Boolean

     /**
      * descriptorParams defaults to null but comes before enabled, which has no default, so a
      * caller that skips descriptorParams must pass enabled by name.
      */
     fun setCharacteristicNotification(
          characteristicUuid: CharacteristicUuid,
          descriptorParams: Pair<String, CharacteristicDetails.DescriptorKind>? = null,
          enabled: Boolean
     )

     fun disconnect()

     fun close()

     fun loadExtensions()

     fun listenCharacteristics(): Flow<List<ReadCharacteristicResult>>
}
