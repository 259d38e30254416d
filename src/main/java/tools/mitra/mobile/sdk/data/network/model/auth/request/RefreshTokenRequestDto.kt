package tools.mitra.mobile.sdk.data.network.model.auth.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request DTO for refreshing/renewing the access token.
 */
@Serializable
public data class RefreshTokenRequestDto(
    @SerialName("refreshToken")
    val refreshToken: String
)
