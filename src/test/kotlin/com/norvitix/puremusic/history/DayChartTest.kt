/*
 * Feeds play rows into the history repository and checks the numbers each history tab derives from
 * them. These are the day's hour split and axis, the week's daily hours, the five-month window
 * across a year end, the five-year window, and the year report's heat map. The repository is
 * shared by every test, so each test writes plays on dates no other test touches. All times are
 * built in the system time zone by at().
 */
package com.norvitix.puremusic.history

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.history.charts.HistoryRepository
import com.norvitix.puremusic.history.charts.HistoryStore
import com.norvitix.puremusic.history.charts.MonthlyComponent
import com.norvitix.puremusic.history.charts.WeekLoadLambda
import com.norvitix.puremusic.history.charts.YearlyComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The history tabs' numbers from play rows: day (hours split, axis), week, month (window across the
 * year end), year (five-year window) and the year report's heat map. Each test uses its own dates.
 */
class DayChartTest {
    /**
     * This init block runs before the property initialisers below it, so user.home points at a
     * temporary directory before getRepository() opens any storage.
     */
    init {
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
    }

    private val tz = TimeZone.currentSystemDefault()
    private val repo = HistoryRepositories.getRepository()
    /**
     * A RootComponent built with a dynamic proxy whose every call returns null.
     */
    private val root = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RootComponent::class.java)) { _, _, _ -> null } as RootComponent
    private fun at(y: Int, mo: Int, d: Int, h: Int, m: Int = 0) = LocalDateTime(y, mo, d, h, m).toInstant(tz).toEpochMilliseconds()
    /**
     * Each play writes a duration row and a song row with the same start. Minutes become
     * milliseconds, so 30 becomes 1_800_000.
     */
    private suspend fun play(start: Long, minutes: Long, songId: Long) {
        repo.insertPlayRecord(PlayRecord(start, minutes * 60_000L))
        repo.insertPlaySongRecord(PlaySongRecord(start, songId))
    }

    @Test
    fun dayNumbersFromPlayRecords() = runBlocking {
        play(at(2026, 3, 2, 10, 45), 30, 11)
        play(at(2026, 3, 2, 20, 0), 50, 11)
        play(at(2026, 3, 3, 8, 0), 90, 12)

        // 2 March holds 30 + 50 = 80 minutes, which is 1 hour 20 minutes. The 90-minute play on
        // the 3rd is not counted.
        val day = HistoryRepository.computeDayData(LocalDateTime(2026, 3, 2, 12, 0))
        assertEquals(1L to 20L, day.hour to day.min)
        // a play across the hour is split; the busiest hour (50 min) lifts the axis to 60
        assertEquals(listOf(10 to 14L, 11 to 15L, 20 to 50L), day.hourData.values.sortedBy { it.hour }.map { it.hour to it.duration / 60_000 })
        assertEquals(60.0, day.max)
        // 3 March holds 90 minutes, which is 1 hour 30, labelled month.day as "3.3".
        assertEquals(HistoryRepository.HistoryEntry(1, 30, "3.3"), HistoryRepository.getEntry(LocalDateTime(2026, 3, 3, 0, 0)))
        // From midnight on the 2nd to midnight on the 4th, song 11 has two plays and song 12 has
        // one.
        assertEquals(listOf(11L to 2L, 12L to 1L), repo.getTopPlaySongs(at(2026, 3, 2, 0), at(2026, 3, 4, 0)).map { it.songId to it.play_count })
    }

    @Test
    fun weekFromMondayToSunday() = runBlocking {
        // Monday 9 June 2025 to Sunday 15 June; the week is loaded from Wednesday the 11th
        play(at(2025, 6, 9, 10), 210, 1)
        play(at(2025, 6, 11, 9), 60, 1)
        play(at(2025, 6, 15, 20), 30, 1)
        // Monday 16 June opens the next week, so its 600 minutes are left out.
        play(at(2025, 6, 16, 0), 600, 1)
        // The lifecycle starts DESTROYED. The test reads only weekState, which WeekLoadLambda
        // fills when invoked directly in this coroutine.
        val week = MonthlyComponent(root, DefaultComponentContext(LifecycleRegistry(Lifecycle.State.DESTROYED)))
        WeekLoadLambda(at(2025, 6, 11, 12), week).invoke(this)
        val data = week.weekState.value
        // Hours per day, Monday first: 210 minutes gives 3.5, 60 gives 1.0 and 30 gives 0.5.
        assertEquals(listOf(3.5, 0.0, 1.0, 0.0, 0.0, 0.0, 0.5), data.days.map { it.value })
        // the tallest day (3 h) plus one hour
        assertEquals(4.0, data.maxValue)
        // a past week: 300 minutes averaged over its seven days
        assertEquals(0 to 42, data.hour to data.min)
        // The label runs from month.day to month.day, here 6.9 to 6.15.
        assertEquals("6.9-6.15", data.time)
    }

    @Test
    fun monthWindowCrossesTheYear() = runBlocking {
        // These two plays fall in December 2024 and January 2025, one month each.
        play(at(2024, 12, 31, 23, 30), 10, 1)
        play(at(2025, 1, 1, 0, 30), 10, 2)
        // Durations and song rows are written separately here. 2_700_000 ms is 45 minutes and
        // 30_000 ms is half a minute, so February holds 45.5 minutes.
        repo.insertPlayRecord(PlayRecord(at(2025, 2, 10, 10), 2_700_000L))
        repo.insertPlayRecord(PlayRecord(at(2025, 2, 11, 10), 30_000L))
        repo.insertPlaySongRecord(PlaySongRecord(at(2025, 2, 10, 10), 3))
        repo.insertPlaySongRecord(PlaySongRecord(at(2025, 2, 11, 10), 3))
        repo.insertPlaySongRecord(PlaySongRecord(at(2025, 2, 12, 10), 4))
        val mon = YearlyComponent.loadMonData(LocalDateTime(2025, 2, 10, 12, 0), LocalDateTime(2025, 3, 1, 0, 0))
        // The window is three months before February, then February, then March: November,
        // December, January, February, March.
        assertEquals(listOf(11 to 0L, 12 to 1L, 1 to 1L, 2 to 2L, 3 to 0L), mon.count.map { it.monthNumber to it.count })
        // 45.5 minutes rounded
        assertEquals(Triple(2L, 46, "2025-2"), Triple(mon.playCount, mon.min, mon.time))
    }

    @Test
    fun yearNumbersAndHeatMap() = runBlocking {
        play(at(2019, 7, 1, 12), 120, 5)
        play(at(2022, 12, 31, 23), 30, 5)
        play(at(2023, 1, 1, 0), 90, 5)
        play(at(2023, 9, 30, 8), 15, 6)
        val year = HistoryStore.fetchYearData(LocalDateTime(2023, 5, 1, 0, 0))
        // The window holds the five years ending at 2023. 120 minutes gives 2.0 hours, 30 gives
        // 0.5, and 90 + 15 = 105 gives 1.75.
        assertEquals(listOf(2019 to 2.0, 2020 to 0.0, 2021 to 0.0, 2022 to 0.5, 2023 to 1.75), year.yearCountList.map { it.year to it.hour })
        // 105 minutes is 1 hour 45, from two song rows in 2023.
        assertEquals(listOf(1, 45, 2), listOf(year.hour, year.min, year.playSongCount.toInt()))

        val report = YearReportComponent(at(2023, 6, 1, 0), root, DefaultComponentContext(LifecycleRegistry()))
        // The report loads asynchronously. The test polls at most 100 times, 50 ms apart (5 s in
        // all), until year is set.
        repeat(100) { if (report.state.value.year == 0) delay(50) }
        val r = report.state.value
        // 105 minutes of play in 2023 fall on two days, 1 January and 30 September.
        assertEquals(listOf(2023L, 2L, 105L, 2L), listOf(r.year.toLong(), r.totalSong, r.totalPlayTime, r.dayCount.toLong()))
        // Jan-Apr, May-Aug, Sep-Dec: one heat per day with that day's play time
        assertEquals(listOf(120, 123, 122), listOf(r.heats1.size, r.heats2.size, r.heats3.size))
        // 90 minutes on New Year's Day is 5_400_000 ms.
        assertEquals(LocalDate(2023, 1, 1) to 5_400_000.0, r.heats1.first().let { it.date to it.value })
        // heats3 starts on 1 September, so index 29 is 30 September, holding 15 minutes, which is
        // 900_000 ms.
        assertEquals(900_000.0, r.heats3[29].value)
    }
}
