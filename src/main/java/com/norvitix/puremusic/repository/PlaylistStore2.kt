/*
 * Declares the suspend playlist operations over PlaylistEntity, covering writes, single and full
 * lookups, counting, search and paged reads.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.PlaylistEntity

interface PlaylistStore2 {

    /**
     * Returns the inserted playlist's id.
     */
    suspend fun insertPlaylist(playlist: PlaylistEntity): Long
    suspend fun renamePlaylist(id: Long, title: String)

    suspend fun getAllPlaylists(): List<PlaylistEntity>

    suspend fun getPlaylistCount(): Int

    suspend fun removePlaylist(playlistId: Long)

    /**
     * Null when no playlist has this id.
     */
    suspend fun getPlaylistById(playlistId: Long): PlaylistEntity?

    suspend fun searchPlaylists(query: String): List<PlaylistEntity>
    suspend fun getPlaylistPage(page: Int, pageSize: Int): List<PlaylistEntity>
    /**
     * Pages by creation time, with sortAsc choosing oldest-first or newest-first.
     */
    suspend fun queryPlaylists(
        page: Int,
        pageSize: Int,
        sortAsc: Boolean
    ): List<PlaylistEntity>

    suspend fun updatePlaylists(playlists: ArrayList<PlaylistEntity>)
}
