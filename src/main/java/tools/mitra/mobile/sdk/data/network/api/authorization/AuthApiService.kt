/*
 * Suspend contract for credential login, token refresh and logout; login and refresh both yield a
 * LoginResponseDto.
 */
package tools.mitra.mobile.sdk.data.network.api.authorization

import tools.mitra.mobile.sdk.data.network.model.auth.response.LoginResponseDto

interface AuthApiService {

    suspend fun login(username: String, password: String): LoginResponseDto

    suspend fun refresh(refreshToken: String): LoginResponseDto

    suspend fun logout(refreshToken: String)
}
