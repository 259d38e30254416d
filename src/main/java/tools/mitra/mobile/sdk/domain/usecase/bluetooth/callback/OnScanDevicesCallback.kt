/*
 * Receives scan results. A single result arrives as a Device with name and address, and a batch
 * arrives as raw ScanResult objects.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback

import android.bluetooth.le.ScanResult
import tools.mitra.mobile.sdk.domain.model.Device

/**
 * Receives the results of Mitra.startScanDevices.
 */
interface OnScanDevicesCallback {
    fun onScanResult(callbackType: Int, device: Device)
    fun onBatchScanResults(results: MutableList<ScanResult>?)
    fun onScanFailed(errorCode: Int)
}
