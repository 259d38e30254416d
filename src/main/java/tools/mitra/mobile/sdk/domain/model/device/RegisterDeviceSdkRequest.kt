/*
 * Holds the values for registering a device, naming its model by id.
 */
package tools.mitra.mobile.sdk.domain.model.device

/**
 * Being a data class, it compares by value and offers copy.
 */
data class RegisterDeviceSdkRequest(
    val name: String,
    val description: String,
    val deviceId: String,
    val modelId: String,
    val firmware: String
)
