/*
 * Wraps a ServerSongCoverDao, held privately as historyDao, and defines no operations.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ServerSongCoverDao

class HistoryRepository(
    private val historyDao: ServerSongCoverDao
)
