/*
 * Serializable wrapper holding a single PlexUser under the user key.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexLoginResponse(val user: PlexUser)
