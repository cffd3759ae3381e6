/*
 * Contract each cover provider implements: a name plus a failable cover lookup.
 */
package com.norvitix.puremusic.artist

interface ArtistInfoSource {
    suspend fun fetchCover(artistName: String): Result<String>

    val sourceName: String
}
