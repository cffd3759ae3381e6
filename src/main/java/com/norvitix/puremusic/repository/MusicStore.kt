package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongEntity

/**
 * Suspend operations on songs and their playlist links.
 */
interface MusicStore {

    suspend fun insertSongs(joins: List<SongEntity>)
    suspend fun loadSongPage(page: Int, pageSize: Int): List<SongEntity>

    suspend fun searchSongs(query: String): List<SongEntity>

    /**
     * Returns the ids produced by inserting the playlist's song ids.
     */
    suspend fun syncPlaylistSongs(playlistId: Long): List<Long>

    suspend fun updateSongs(playlistId: Long)
}
