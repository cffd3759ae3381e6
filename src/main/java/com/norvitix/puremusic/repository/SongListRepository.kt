/*
 * Declares suspending bulk and single insert, delete-by-source and nullable per-song lookup for
 * ServerAudioFormat rows.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.ServerAudioFormat

interface SongListRepository {
    suspend fun insertSongs(songs: List<ServerAudioFormat>)
    suspend fun deleteBySource(sourceId: Long)
    suspend fun getFormat(songId: Long): ServerAudioFormat?
    suspend fun insertSong(song: ServerAudioFormat)
}
