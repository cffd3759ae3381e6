package com.norvitix.puremusic.repository

/**
 * Suspend operations on songs and their playlist links.
 */
interface MusicStore {

    suspend fun insertSongs(joins: List<SongGenre>)
    suspend fun loadSongPage(page: Int, pageSize: Int): List<SongGenre>

    suspend fun searchSongs(query: String): List<SongGenre>

    /**
     * Returns the ids produced by inserting the playlist's song ids.
     */
    suspend fun syncPlaylistSongs(playlistId: Long): List<Long>

    suspend fun updateSongs(playlistId: Long)
}
