/*
 * Returns the constructor's string, possibly null, whatever song is passed.
 */
package com.norvitix.puremusic.model

class FixedGenres(private val genres: String?) : SuspendAction {
    override suspend fun load(songWithAll: SongDetail): Any? {
        return genres
    }
}
