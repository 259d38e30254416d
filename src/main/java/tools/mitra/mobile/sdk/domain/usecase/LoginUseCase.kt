/*
 * Passes the user name and password to the auth repository's login, and any exception it throws
 * reaches the caller.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.AuthRepository

class LoginUseCase(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(
        userName: String,
        password: String
    ) {
        authRepository.login(
            userName = userName,
            password = password
        )
    }
}
