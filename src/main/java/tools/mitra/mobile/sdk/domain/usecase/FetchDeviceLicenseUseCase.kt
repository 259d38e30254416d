/*
 * Returns the license flags that the repository fetches for one device id, passing the Boolean
 * list through unchanged.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.LicenseRepository

public class FetchDeviceLicenseUseCase(
    private val licenseRepository: LicenseRepository
) {

    public suspend operator fun invoke(deviceId: String): List<Boolean> {
        return licenseRepository.fetchLicences(deviceId)
    }

}
