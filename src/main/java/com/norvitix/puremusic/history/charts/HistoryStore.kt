/*
 * Builds a yearly listening report for one calendar year and publishes it through a Decompose
 * MutableValue. The store keeps a selected epoch-millisecond time and loads a report for it on
 * creation. previousYear and nextYear move that time to January 1 of the adjacent year in the
 * system time zone, then reload. Each load cancels and waits for the previous load job before it
 * computes a new report. fetchYearData queries the history repository for the year's top songs,
 * its distinct song count and the listening hours of five years ending with it.
 */
package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.history.HistoryRepositories
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.lifecycleScope
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class HistoryStore(
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * hour is fractional listening hours for that year, so partial hours are kept until
     * fetchYearData converts them to whole minutes.
     */
    data class YearCount(val hour: Double, val year: Int)

    /**
     * hour and min together give the year's total listening time, split from whole minutes, and
     * yearCountList holds the five-year series produced by fetchYearCounts.
     */
    data class YearData(
        val year: Int,
        val hour: Int,
        val min: Int,
        val playSongCount: Long,
        val songs: List<HistoryRepository.TrackPlay>,
        val yearCountList: List<YearCount>
    )

    val scope = lifecycleScope(Dispatchers.Default + SupervisorJob())

    /**
     * All-zero placeholder that stays visible until the first load writes a real report.
     */
    val state = MutableValue(YearData(0, 0, 0, 0, emptyList(), emptyList()))

    /**
     * Starts as the current instant; after any year navigation it holds local midnight of January
     * 1.
     */
    private var selectedTime = Clock.System.now().toEpochMilliseconds()
    private var loadJob: Job? = null

    init {
        load(selectedTime)
    }

    private fun load(time: Long) {
        val previous = loadJob
        // The previous job is captured before loadJob is replaced, so the new coroutine can cancel
        // it and wait for it to finish before it writes state.
        loadJob = scope.launch(Dispatchers.Default) {
            previous?.cancelAndJoin()
            val dateTime = Instant.fromEpochMilliseconds(time)
                .toLocalDateTime(TimeZone.currentSystemDefault())
            state.value = fetchYearData(dateTime)
        }
    }

    fun previousYear() {
        // For any instant in 2024 this yields 2023-01-01T00:00 in the system time zone, so moving
        // a year never depends on the current month or day.
        selectedTime = Instant.fromEpochMilliseconds(selectedTime)
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .let { it.year - 1 }
            .let { LocalDateTime(it, 1, 1, 0, 0).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds() }
        load(selectedTime)
    }

    fun nextYear() {
        selectedTime = Instant.fromEpochMilliseconds(selectedTime)
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .let { it.year + 1 }
            .let { LocalDateTime(it, 1, 1, 0, 0).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds() }
        load(selectedTime)
    }

    fun refresh() {
        // Does not reload here; it only hands selectedTime to the root component's openYearReport.
        rootComponent.openYearReport(selectedTime)
    }

    companion object {

        // listening hours of the given year and the four years before it, oldest first
        private suspend fun fetchYearCounts(dateTime: LocalDateTime): List<YearCount> {
            val next = mutableListOf<YearCount>()
            var offset = 4
            while (offset >= 0) {
                val now = dateTime
                val yearFirst = LocalDateTime(now.year - offset, 1, 1, 0, 0)
                val nextYearFirst = LocalDateTime(yearFirst.year + 1, 1, 1, 0, 0)
                Logger2.log("MonComponent", "get SongList $yearFirst $nextYearFirst")
                // Each year is queried from its own January 1 to the next one, and the durations
                // of the returned records are summed.
                val monthDurationFlow = HistoryRepositories.getRepository().getPlayRecordsInRange(
                    yearFirst.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds(),
                    nextYearFirst.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds(),
                ).let { songs -> songs.sumOf { it.duration } }
                // The sum is treated as milliseconds, so 5,400,000 becomes 1.5 hours.
                val hour = monthDurationFlow / 1000.0 / 60.0 / 60.0
                next.add(YearCount(hour, yearFirst.year))
                offset--
            }
            return next
        }

        suspend fun fetchYearData(dateTime: LocalDateTime): YearData {
            val yearFirst = LocalDateTime(dateTime.year, 1, 1, 0, 0)
            val yearLast = LocalDateTime(dateTime.year + 1, 1, 1, 0, 0)
            val yearFirstStart = yearFirst.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val yearLastEnd = yearLast.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val songs = HistoryRepositories.getRepository().getTopPlaySongs(
                yearFirstStart,
                yearLastEnd,
            ).let {
                Logger2.log("MonComponent", "get top song $yearFirst $yearLast")
                // Songs that RandomSongsHelper cannot find by id are dropped, so this list can be
                // shorter than the repository result.
                it.mapNotNull { song ->
                    RandomSongsHelper.getSongById(song.songId)?.let { songInfo ->
                        HistoryRepository.TrackPlay(SongInfoBuilder.buildSongInfo(songInfo), song.play_count)
                    }
                }
            }
            val playSongYearCountList = fetchYearCounts(dateTime)

            // listening time of the selected year, in minutes
            val yearCountMs = ((playSongYearCountList.find { it.year == dateTime.year }?.hour ?: 0.0) * 60).toInt()

            val playSongCount = HistoryRepositories.getRepository().countDistinctPlaySongs(
                yearFirstStart,
                yearLastEnd
            )

            // With 90 minutes, hour is 90 / 60 = 1 and min is 90 % 60 = 30.
            return YearData(
                year = dateTime.year,
                hour = yearCountMs / 60,
                min = yearCountMs % 60,
                playSongCount = playSongCount,
                songs = songs,
                yearCountList = playSongYearCountList
            )
        }

    }

}
