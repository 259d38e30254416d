package tools.mitra.mobile.sdk.data.network.model.auth.response

import kotlinx.serialization.Serializable

/**
 * Authentication response DTO holding the access and refresh tokens with their lifetimes.
 */
@Serializable
public data class LoginResponseDto(
    val accessToken: String,
    val accessExpiresIn: Int,
    val refreshToken: String,
    val refreshExpiresIn: Int
)
