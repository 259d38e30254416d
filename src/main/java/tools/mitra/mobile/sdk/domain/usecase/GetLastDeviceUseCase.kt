/*
 * Returns the last-device info from the initialization repository; unlike the other use cases
 * here, invoke is not suspend, so no coroutine is needed.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.LastDeviceInfo
import tools.mitra.mobile.sdk.domain.repository.InitializationRepository

public class GetLastDeviceUseCase(
    private val initializationRepository: InitializationRepository
) {

    public operator fun invoke(): LastDeviceInfo {
        return initializationRepository.getLastDevice()
    }

}
