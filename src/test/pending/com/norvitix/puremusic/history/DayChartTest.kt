package com.norvitix.puremusic.history

import com.norvitix.puremusic.history.charts.HistoryRepository
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Waits in src/test/pending until history/charts/HistoryRepository.kt joins the build (it needs
 * RootComponent, SongDetail, SongInfoBuilder and a song lookup): day chart numbers from play rows.
 */
class DayChartTest {
    @Test
    fun dayNumbersFromPlayRecords() = runBlocking {
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        val tz = TimeZone.currentSystemDefault()
        fun at(d: Int, h: Int, m: Int) = LocalDateTime(2026, 3, d, h, m).toInstant(tz).toEpochMilliseconds()
        val repo = HistoryRepositories.getRepository()
        repo.insertPlayRecord(PlayRecord(at(2, 10, 45), 30 * 60_000L))
        repo.insertPlayRecord(PlayRecord(at(2, 20, 0), 50 * 60_000L))
        repo.insertPlayRecord(PlayRecord(at(3, 8, 0), 90 * 60_000L))
        repo.insertPlaySongRecord(PlaySongRecord(at(2, 10, 45), 11))
        repo.insertPlaySongRecord(PlaySongRecord(at(2, 20, 0), 11))
        repo.insertPlaySongRecord(PlaySongRecord(at(3, 8, 0), 12))

        val day = HistoryRepository.computeDayData(LocalDateTime(2026, 3, 2, 12, 0))
        assertEquals(1L to 20L, day.hour to day.min)
        // a play across the hour is split; the busiest hour (50 min) lifts the axis to 60
        assertEquals(listOf(10 to 14L, 11 to 15L, 20 to 50L), day.hourData.values.sortedBy { it.hour }.map { it.hour to it.duration / 60_000 })
        assertEquals(60.0, day.max)
        assertEquals(HistoryRepository.HistoryEntry(1, 30), HistoryRepository.getEntry(LocalDateTime(2026, 3, 3, 0, 0)))
        assertEquals(listOf(11L to 2L, 12L to 1L), repo.getTopPlaySongs(at(2, 0, 0), at(4, 0, 0)).map { it.songId to it.play_count })
    }
}
