/*
 * Holds one shared HistoryRepository for the whole process, built once from a history database
 * that DatabaseFactory opens under a fixed file name when the object is first accessed. @JvmStatic
 * lets Java callers reach it directly.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.history.repository.PlayRecordRepository
import com.norvitix.puremusic.history.repository.PlaySongRecordRepository
import com.norvitix.puremusic.repository.DatabaseFactory

object HistoryRepositories {
    private val database: HistoryDatabase = DatabaseFactory.createHistoryDatabase("2024_record.db")
    private val repository: HistoryRepository = HistoryRepository(PlayRecordRepository(database.playSongRecordDao()), PlaySongRecordRepository(database.playRecordDao()))

    @JvmStatic
    fun getRepository(): HistoryRepository  = repository
}
