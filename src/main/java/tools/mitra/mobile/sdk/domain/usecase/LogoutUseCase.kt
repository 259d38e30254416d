/*
 * Signs the user out by delegating to the auth repository's logout call.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.AuthRepository

class LogoutUseCase(
    private val authRepository: AuthRepository,
) {
    suspend operator fun invoke() {
        authRepository.logout()
    }
}
