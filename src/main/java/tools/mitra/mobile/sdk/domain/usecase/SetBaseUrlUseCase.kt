/*
 * Forwards a base URL unchecked to the initialization repository, as a plain non-suspending call.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.InitializationRepository

class SetBaseUrlUseCase(
    private val initializationRepository: InitializationRepository,
) {
    operator fun invoke(url: String) {
        initializationRepository.setBaseUrl(url)
    }
}
