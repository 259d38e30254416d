package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in the payload; timestamps stay raw strings, unparsed here.
 */
@Serializable
data class DeviceLicenseDto(
    val licenseId: String,
    val systemId: String,
    val deviceUuid: String,
    val deviceName: String?,
    val state: Int,
    val isPermanent: Boolean,
    val issuedAt: String,
    val startedAt: String?,
    val expiresAt: String?,
    val validity: Int,
    val comment: String?,
    val isValid: Boolean,
)
