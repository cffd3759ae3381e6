/*
 * Decodes a Jellyfin login reply with kotlinx.serialization, mapping the JSON keys AccessToken and
 * User onto properties; both keys are required because neither has a default.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JellyfinLoginResponse(
    @SerialName("AccessToken")
    val accessToken: String,
    @SerialName("User")
    val user: User
) {
    // Reports the fields under their JSON names.
    override fun toString(): String {
        return "JellyfinLoginResponse(AccessToken=$accessToken, User=$user)"
    }
}
