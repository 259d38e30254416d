package tools.mitra.mobile.sdk.domain.model

/**
 * A device found by a Bluetooth LE scan.
 */
data class Device(val name: String, val address: String)
