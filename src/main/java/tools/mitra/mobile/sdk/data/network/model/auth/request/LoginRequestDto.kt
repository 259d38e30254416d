/*
 * Serializable holder for the user name and password of a login request.
 */
package tools.mitra.mobile.sdk.data.network.model.auth.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val userName: String,
    val password: String
)
