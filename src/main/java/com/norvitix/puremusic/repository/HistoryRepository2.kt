package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SyncTask

/**
 * Every query result is returned untyped, so callers must cast.
 */
interface HistoryRepository2 {
    suspend fun clearHistory(): Any?

    suspend fun deleteHistoryItem(songId: Long): Any?

    suspend fun insertHistory(song: SyncTask): Any

    suspend fun countHistory(): Any

    suspend fun getHistoryItem(track: Long): Any?
}
