package com.norvitix.puremusic.drive.emby

import kotlinx.serialization.Serializable

/**
 * A login kept for an Emby server (the user id and access token that `AuthenticateByName`
 * returned), so a session can be reused without logging in again.
 */
@Serializable
data class EmbyCachedAuth(
    val userId: String,
    val accessToken: String,
)
