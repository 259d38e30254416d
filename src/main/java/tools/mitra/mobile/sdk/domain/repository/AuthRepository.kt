/*
 * Suspending login and logout against the backend account.
 */
package tools.mitra.mobile.sdk.domain.repository

interface AuthRepository {
    suspend fun login(userName: String, password: String)
    suspend fun logout()
}
