/*
 * Declares the suspend operations for reading, adding, clearing and deleting history entries that
 * are built from SyncTask records.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SyncTask

interface HistoryRepository2 {
    suspend fun getHistory(): Any?

    suspend fun getHistoryItem(id: Long): Any?

    suspend fun insertHistory(task: SyncTask): Any

    suspend fun clearHistory(): Any

    suspend fun deleteHistoryItem(id: Long): Any?
}
