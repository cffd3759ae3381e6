/*
 * Holds the token payload decoded from JSON, mapping the snake_case keys access_token,
 * refresh_token and expires_in onto private properties that are read through getters.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CreateTokenData(
    @SerialName("access_token")
    private val accessToken: String? = null,
    @SerialName("refresh_token")
    private val refreshToken: String? = null,
    @SerialName("expires_in")
    private val expiresIn: Long = 0L
) {

    fun getAccessToken(): String? {
        return accessToken
    }

    fun getRefreshToken(): String? {
        return refreshToken
    }

    fun getExpiresIn(): Long {
        return expiresIn
    }

    override fun toString(): String {
        return "CreateTokenData(access_token=$accessToken, refresh_token=$refreshToken, expires_in=$expiresIn)"
    }

    /**
     * Combines the two nullable tokens and the Long with multiplier 31. For example, two null
     * tokens and expiresIn 7200 give 0*31 + 7200 = 7200.
     */
    override fun hashCode(): Int {
        var result = if (accessToken == null) 0 else accessToken.hashCode()
        result = result * 31 + (if (refreshToken == null) 0 else refreshToken.hashCode())
        return result * 31 + expiresIn.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is CreateTokenData) {
            return false
        } else {
            if (accessToken != other.accessToken) {
                return false
            } else if (refreshToken != other.refreshToken) {
                return false
            } else {
                return expiresIn == other.expiresIn
            }
        }
    }
}
