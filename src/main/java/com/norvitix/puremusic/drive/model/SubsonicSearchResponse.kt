/*
 * Serializable Subsonic search reply with status and version, plus optional search results, genre
 * songs or error that default to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicSearchResponse(
    val status: String?,
    val version: String?,
    val searchResult3: SearchResult3? = null,
    val songsByGenre: SongsByGenreResult? = null,
    val error: SubsonicError? = null
) {

    companion object
}
