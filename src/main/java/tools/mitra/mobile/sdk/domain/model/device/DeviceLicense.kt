/*
 * Holds one device license as read-only values set once through the constructor.
 */
package tools.mitra.mobile.sdk.domain.model.device

/**
 * This is not a data class, so two licenses with equal fields still compare unequal.
 */
class DeviceLicense(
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
    val isValid: Boolean
)
