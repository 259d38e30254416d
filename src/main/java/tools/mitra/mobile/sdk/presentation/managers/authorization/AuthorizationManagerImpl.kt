/*
 * Runs login and logout as fire-and-forget coroutines on Dispatchers.IO, so both methods return at
 * once with no result, and failures are logged rather than thrown.
 */
package tools.mitra.mobile.sdk.presentation.managers.authorization

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.domain.usecase.LoginUseCase
import tools.mitra.mobile.sdk.domain.usecase.LogoutUseCase
import tools.mitra.mobile.sdk.util.InitializationLock

internal class AuthorizationManagerImpl(
    private val loginUseCase: LoginUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val logger: MitraLogger,
) : AuthorizationManager {

    /**
     * Catches exceptions escaping launched coroutines and logs them, using an empty message if the
     * exception has none.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            logger.logE(exception, message = exception.message ?: "")
        },
    )

    override fun login(userName: String, password: String) {
        scope.launch {
            loginUseCase(userName = userName, password = password)
            // Runs only after loginUseCase returns normally; if it throws, the handler logs it and
            // this completion is skipped.
            InitializationLock.complete(InitializationLock.State.UNAUTHORIZED)
        }
    }

    override fun logout() {
        scope.launch { logoutUseCase() }
    }
}
