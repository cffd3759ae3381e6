/*
 * Contract for a source that pages songs by sort, page and size, and adds songs to a playlist,
 * both returning Result.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.folder

import com.norvitix.puremusic.db.model.PlaylistEntity

interface PlaylistAdder {
    suspend fun fetchSongs(
        sortInfo: String?,
        page: Int,
        pageSize: Int
    ) : Result<Any>


    suspend fun addToPlaylist(result: PlaylistEntity): Result<Any>
}
