package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The reply of Navidrome's POST /auth/login: the user id (sent back as x-nd-client-unique-id) and
 * the bearer token, or an error message.
 */
@Serializable
data class NavidromeLoginResponse(
    val id: String? = null,
    val username: String? = null,
    val token: String? = null,
    val error: String? = null,
)
