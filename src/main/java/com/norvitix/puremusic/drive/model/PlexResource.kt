/*
 * Serializable record of a named resource; missing token or connection fields decode as null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexResource(
    val name: String,
    val accessToken: String? = null,
    val connections: List<PlexConnection>? = null
)
