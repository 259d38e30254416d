/*
 * Forwards a device id to the license repository, which creates the license; the caller gets
 * nothing back.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.LicenseRepository

public class CreateLicenseUseCase(
    private val licenseRepository: LicenseRepository
) {

    public suspend operator fun invoke(deviceId: String){
        licenseRepository.createLicense(deviceId)
    }

}
