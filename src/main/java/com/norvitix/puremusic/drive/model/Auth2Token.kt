/*
 * Holds a token in the shape of an OAuth 2 token response, decoded by kotlinx.serialization;
 * decoding fails if expires_in or access_token is missing, because only those lack defaults.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * refreshToken and createTime are mutable and can be set after decoding; createTime is 0 when the
 * JSON has no createTime key.
 */
@Serializable
data class Auth2Token(
    @SerialName("token_type")
    val tokenType: String? = null,

    @SerialName("expires_in")
    val expiresIn: Long,

    @SerialName("scope")
    private val scope: String? = null,

    @SerialName("access_token")
    val accessToken: String,

    @SerialName("refresh_token")
    var refreshToken: String? = null,

    @SerialName("createTime")
    var createTime: Long = 0
) {
}
