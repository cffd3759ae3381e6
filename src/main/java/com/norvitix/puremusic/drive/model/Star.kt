/*
 * Serializable holder of an optional SubsonicSong list, left null when song is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
public data class Star(
    public val song: List<SubsonicSong>? = null
) {
    public companion object
}
