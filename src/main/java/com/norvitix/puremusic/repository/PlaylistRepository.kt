/*
 * Declares suspending bulk insert and delete-by-source operations for ServerLyrics rows.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.ServerLyrics

interface PlaylistRepository {
    suspend fun insertSongs(songs: List<ServerLyrics>)
    suspend fun deleteBySource(sourceId: Long)
}
