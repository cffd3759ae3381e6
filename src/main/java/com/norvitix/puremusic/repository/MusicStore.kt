package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.GenreEntity

/**
 * Suspend operations on genres and their song links.
 */
interface MusicStore {

    suspend fun insertSongs(joins: List<GenreEntity>)
    suspend fun loadSongPage(page: Int, pageSize: Int): List<GenreEntity>

    suspend fun searchSongs(query: String): List<GenreEntity>

    /**
     * Returns the genres of the song with this id.
     */
    suspend fun syncPlaylistSongs(playlistId: Long): List<GenreEntity>

    suspend fun updateSongs(playlistId: Long)
}
