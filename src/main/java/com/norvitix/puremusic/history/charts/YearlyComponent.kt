/*
 * Loads play-history statistics for one calendar month and publishes them as a single MonData
 * value for the UI to observe. The instance keeps the viewed month in lastMonthMillis. nextMonth
 * and previousMonth move it by one month and call loadData. loadData queries the history
 * repository for the month's top songs, its total listening time and a five-month run of
 * distinct-song counts, then replaces state. The companion's loadMonData builds the same MonData
 * as a one-shot suspend call without touching instance state, and all month windows run from the
 * first day at midnight in the system default time zone to the first day of the following month.
 */
package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.history.HistoryRepositories
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlin.math.roundToInt
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class YearlyComponent internal constructor(
    val component: RootComponent,
    private val componentContext: ComponentContext,
) : ComponentContext by componentContext {

    data class MonData(
        val count: List<MonCount>,
        val songs: List<HistoryRepository.TrackPlay>,
        val playCount: Long,
        val min: Int,
        val time: String,
    )

    data class MonCount(
        val count: Long,
        val monthNumber: Int
    )

    /**
     * Loads run on the default dispatcher, and the supervisor job keeps one failed load from
     * cancelling the scope for later loads.
     */
    val scope =  createScope(Dispatchers.Default + SupervisorJob())

    /**
     * Starts empty with zero counts and a blank label until the first load finishes; each load
     * replaces the whole value.
     */
    val state = MutableValue(MonData(emptyList(), emptyList(), 0, 0, ""))

    /**
     * Any instant inside the viewed month; it starts at the current moment and becomes the first
     * day of a month at midnight after navigating.
     */
    @OptIn(ExperimentalTime::class)
    private var lastMonthMillis = Clock.System.now().toEpochMilliseconds()
    private var loadJob: Job? = null

    init {
        loadData(lastMonthMillis)
    }

    /**
     * Captures the prior job before launching, and the new job cancels and joins it before
     * querying, so an older load has stopped before a newer one writes state and a stale month
     * cannot overwrite the current one.
     */
    private fun loadData(time: Long) {
        val previous = loadJob
        loadJob = scope.launch(Dispatchers.Default) {
            previous?.cancelAndJoin()
            val repo = HistoryRepositories.getRepository()

            // 定义时间范围
            val startOfMonth = Instant.fromEpochMilliseconds(time)
                .toLocalDateTime(TimeZone.currentSystemDefault()).let { nowDateTime ->
                    val month = LocalDateTime(nowDateTime.year, nowDateTime.month, 1, 0, 0, 0)
                    // December rolls over to January of the next year; other months just add one.
                    val nextMonth = if (nowDateTime.month.number == 12) {
                        LocalDateTime(nowDateTime.year + 1, 1, 1, 0, 0, 0)
                    } else {
                        LocalDateTime(nowDateTime.year, nowDateTime.month.number + 1, 1, 0, 0, 0)
                    }

                    Pair(month, nextMonth)
                }
            val startMillis = startOfMonth.first.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val endMillis = startOfMonth.second.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

            val topSongs = repo.getTopPlaySongs(startMillis, endMillis)

            Logger2.log("MonComponent" , "get top song ${startOfMonth.first} ${startOfMonth.second}")

            // Songs whose id does not resolve are dropped, so the list can be shorter than
            // topSongs while keeping its order.
            val mSongs = topSongs.mapNotNull { topSong ->

                RandomSongsHelper.getSongById(topSong.songId)?.let { song ->
                    val songInfoBean = SongInfoBuilder.buildSongInfo(song)
                    HistoryRepository.TrackPlay(songInfoBean, topSong.play_count)
                }
            }

            // Passes the start of the following month, so the five counts run from three months
            // before the viewed month up to the month after it.
            val monCount = loadMonCounts(startOfMonth.second)

            val monRecords = repo.getPlayRecordsInRange(startMillis, endMillis)
            // Durations are summed and divided by 1000 and 60 as milliseconds; for example 150000
            // gives 2.5, which roundToInt turns into 3.
            val totalMinutes = monRecords.sumOf { it.duration }.toDouble() / 1000 / 60

            // Matches by month number only; if no entry matches, the play count falls back to 0.
            val currentMonCount = monCount.firstOrNull { it.monthNumber == startOfMonth.first.month.number }
            // The label is the year and month joined by a dash with no zero padding, so month 3
            // gives a month part of 3.
            state.value = MonData(
                monCount,
                mSongs,
                currentMonCount?.count ?: 0,
                totalMinutes.roundToInt(),
                "${startOfMonth.first.year}-${startOfMonth.first.month.number}"
            )

        }

    }

    /**
     * Moves to midnight on the first day of the next month; month 12 wraps to 1 with the year
     * incremented.
     */
    fun nextMonth() {
        val date = Instant.fromEpochMilliseconds(lastMonthMillis).toLocalDateTime(TimeZone.currentSystemDefault())
        val newMonth = date.month.number + 1
        lastMonthMillis = if (newMonth > 12) {
            LocalDateTime(date.year + 1, 1, 1, 0, 0, 0, 0).toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        } else {
            LocalDateTime(date.year, newMonth, 1, 0, 0, 0, 0).toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        }

        loadData(lastMonthMillis)
    }

    fun previousMonth() {
        val date = Instant.fromEpochMilliseconds(lastMonthMillis).toLocalDateTime(TimeZone.currentSystemDefault())
        val newMonth = date.month.number - 1
        // Only January reaches this branch, where newMonth is 0 and 12 - 0 selects December of the
        // previous year.
        lastMonthMillis = if (newMonth <= 0) {
            LocalDateTime(date.year - 1, 12 - newMonth, 1, 0, 0, 0, 0).toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        } else {
            LocalDateTime(date.year, newMonth, 1, 0, 0, 0, 0).toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        }

        loadData(lastMonthMillis)
    }


    companion object {

        /**
         * Uses now for the month window, label and current-month count, and time separately as the
         * anchor of the five-month count list.
         */
        suspend fun loadMonData(now: kotlinx.datetime.LocalDateTime, time: kotlinx.datetime.LocalDateTime): MonData {
            val startOfMonth = LocalDateTime(now.year, now.month.number, 1, 0, 0, 0, 0)
            val nextMonth = if (now.month.number == 12) {
                LocalDateTime(now.year + 1, 1, 1, 0, 0, 0, 0)
            } else {
                LocalDateTime(now.year, now.month.number + 1, 1, 0, 0, 0, 0)
            }

            val startMillis = startOfMonth.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val endMillis = nextMonth.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

            val repo = HistoryRepositories.getRepository()

            val topSongs = repo.getTopPlaySongs(startMillis, endMillis)

            Logger2.log("MonComponent" , "get top song $startOfMonth $nextMonth")

            val mSongs = topSongs.mapNotNull { topSong ->

                RandomSongsHelper.getSongById(topSong.songId)?.let { song ->
                    val songInfoBean = SongInfoBuilder.buildSongInfo(song)
                    HistoryRepository.TrackPlay(songInfoBean, topSong.play_count)
                }
            }

            val monCount = loadMonCounts(time)

            val monRecords = repo.getPlayRecordsInRange(startMillis, endMillis)
            val totalMinutes = monRecords.sumOf { it.duration }.toDouble() / 1000 / 60

            val currentMonCount = monCount.firstOrNull { it.monthNumber == now.month.number }

            return MonData(
                monCount,
                mSongs,
                currentMonCount?.count ?: 0,
                totalMinutes.roundToInt(),
                "${now.year}-${now.month.number}"
            )
        }

        // Counts for the given month and the four months before it, oldest first
        private suspend fun loadMonCounts(time: kotlinx.datetime.LocalDateTime): List<MonCount> {

            val counts = mutableListOf<MonCount>()
            val repo = HistoryRepositories.getRepository()

            // For month 2, i from 4 to 0 gives newMonth -2, -1, 0, 1, 2, which map to October,
            // November and December of the previous year, then January and February.
            for (i in 4 downTo 0) {
                val newMonth = time.month.number - i
                val startOfMonth = if (newMonth <= 0) {
                    LocalDateTime(time.year - 1, 12 + newMonth, 1, 0, 0, 0)
                } else {
                    LocalDateTime(time.year, newMonth, 1, 0, 0, 0)
                }
                val nextMonth = if (startOfMonth.month.number == 12) {
                    LocalDateTime(startOfMonth.year + 1, 1, 1, 0, 0, 0)
                } else {
                    LocalDateTime(startOfMonth.year, startOfMonth.month.number + 1, 1, 0, 0, 0)
                }

                Logger2.log("MonComponent" , "get SongList $startOfMonth $nextMonth")

                val count = repo.countDistinctPlaySongs(startOfMonth.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds(),
                    nextMonth.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds())

                // Only the month number is stored, so entries from different years are told apart
                // by position alone.
                counts.add(MonCount(count, startOfMonth.month.number))
            }
            return counts
        }

    }

}
