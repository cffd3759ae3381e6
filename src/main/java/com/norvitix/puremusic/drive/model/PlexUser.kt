/*
 * Serializable user record whose username and authenticationToken fall back to null when absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, uuid or authToken is missing, since they have no defaults.
 */
@Serializable
data class PlexUser(
    val id: Int,
    val uuid: String,
    val username: String? = null,
    val authToken: String,
    val authenticationToken: String? = null,
)
