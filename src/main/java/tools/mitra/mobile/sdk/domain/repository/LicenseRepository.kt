/*
 * Reads a device's licences as flags, and asks for a new licence.
 */
package tools.mitra.mobile.sdk.domain.repository

interface LicenseRepository {
    suspend fun fetchLicences(deviceId: String): List<Boolean>
    suspend fun createLicense(deviceId: String)
}
