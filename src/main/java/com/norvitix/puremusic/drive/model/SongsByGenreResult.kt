/*
 * Serializable wrapper for an optional SubsonicSong list; a missing song key decodes to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
public data class SongsByGenreResult(
    public val song: List<SubsonicSong>? = null
) {
    public companion object
}
