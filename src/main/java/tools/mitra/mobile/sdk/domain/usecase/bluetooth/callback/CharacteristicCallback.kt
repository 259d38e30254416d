package tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement

/**
 * Receives what Mitra.connect reads from the device: the value of each readable characteristic
 * of its model, and each batch of measurements that its notifications carry.
 */
interface CharacteristicCallback {
    fun onCharacteristicRead(name: String, value: String)
    fun onMeasurements(measurements: List<Measurement>)
}
