/*
 * Forwards the last device's details to the initialization repository in one non-suspending call;
 * each argument may be null and is passed on unchanged.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.InitializationRepository

class UpdateLastDeviceUseCase(
    private val initializationRepository: InitializationRepository,
) {
    operator fun invoke(
        modelId: String?,
        deviceId: String?,
        deviceIdExternal: String?,
        bluetoothName: String?,
    ) {
        initializationRepository.updateLastDevice(modelId, deviceId, deviceIdExternal, bluetoothName)
    }
}
