/*
 * Declares suspending operations on SongEntity tracks grouped by list id: bulk insert, listing,
 * text search, removal from a list, clearing a list, counting, single-track lookups, deletion by
 * key or source, and renaming. containsTrack reports its answer as an Int, not a Boolean.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongEntity

interface PlayRecordRepository {
    suspend fun insertTracks(tracks: List<SongEntity>)
    suspend fun getTracks(listId: Long): List<SongEntity>
    suspend fun searchTracks(listId: Long, query: String?): List<SongEntity>
    suspend fun removeTrackFromList(trackId: Long, listId: Long)
    suspend fun clearTracks(listId: Long)
    suspend fun loadTracksPage(listId: Long, trackId: Long): SongEntity?
    suspend fun getTrack(trackId: Long): SongEntity?
    suspend fun countTracks(listId: Long): Int
    suspend fun containsTrack(trackId: Long, listId: Long): Int
    suspend fun deleteTrack(key: Long)
    suspend fun deleteTracksBySource(sourceId: Long, newIndex: Long)
    suspend fun renameTrack(listId: Long, newName: String)
}
