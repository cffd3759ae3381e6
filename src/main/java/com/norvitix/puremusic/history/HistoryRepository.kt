/*
 * Single entry point for both kinds of play history: whole play records and per-song play records.
 * Each method is a suspend call that hands its arguments to one of the two injected repositories.
 * It adds no checks, caching or threading of its own.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.history.repository.PlayRecordRepository
import com.norvitix.puremusic.history.repository.PlaySongRecordRepository

class HistoryRepository(
    private val playRecordRepository: PlayRecordRepository,
    private val playSongRepository: PlaySongRecordRepository
) {
    suspend fun insertPlayRecord(record: PlayRecord) = playRecordRepository.insert(record)
    suspend fun insertPlaySongRecord(record: PlaySongRecord) = playSongRepository.insert(record)

    /**
     * The range is start inclusive and end exclusive, as the underlying queries filter. The list
     * holds at most 30 songs, most played first.
     */
    suspend fun getTopPlaySongs(start: Long, end: Long) = playSongRepository.getTopSongs(start, end)
    suspend fun getPlayRecordsInRange(start: Long, end: Long) = playRecordRepository.getRecordsInRange(start, end)
    suspend fun countDistinctPlaySongs(start: Long, end: Long) = playSongRepository.countDistinctSongs(start, end)
}
