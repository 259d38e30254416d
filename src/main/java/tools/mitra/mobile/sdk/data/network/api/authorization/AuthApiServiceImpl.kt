/*
 * Implements the auth contract over a Ktor HttpClient by sending each call as a form-encoded POST.
 * The paths are relative, so the base address comes from how the client is configured.
 */
package tools.mitra.mobile.sdk.data.network.api.authorization

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.parameters
import tools.mitra.mobile.sdk.data.network.model.auth.response.LoginResponseDto

internal class AuthApiServiceImpl(private val client: HttpClient) : AuthApiService {

    /**
     * Calling body() turns the response into a LoginResponseDto, which needs content negotiation
     * installed on the client.
     */
    override suspend fun login(username: String, password: String): LoginResponseDto =
        client.post("api/auth/login") {
            setBody(
                FormDataContent(
                    parameters {
                        append("username", username)
                        append("password", password)
                    }
                )
            )
        }.body()

    override suspend fun refresh(refreshToken: String): LoginResponseDto =
        client.post("api/auth/refresh") {
            setBody(
                FormDataContent(
                    parameters {
                        append("refreshToken", refreshToken)
                    }
                )
            )
        }.body()

    /**
     * The response is never read. Whether a failed status throws here depends on how the client is
     * configured.
     */
    override suspend fun logout(refreshToken: String) {
        client.post("api/auth/logout") {
            setBody(
                FormDataContent(
                    parameters {
                        append("refreshToken", refreshToken)
                    }
                )
            )
        }
    }
}
