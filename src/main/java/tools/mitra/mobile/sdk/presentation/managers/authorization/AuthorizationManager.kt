/*
 * Non-suspending login and logout for the public API to call.
 */
package tools.mitra.mobile.sdk.presentation.managers.authorization

interface AuthorizationManager {
    fun login(userName: String, password: String)
    fun logout()
}
