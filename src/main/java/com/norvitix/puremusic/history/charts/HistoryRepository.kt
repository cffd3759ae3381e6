/*
 * Loads one local calendar day of listening history and publishes it as a DayData through state,
 * so the view can step back and forward one day at a time. The init block, previousDay and nextDay
 * move currentDayStart by whole days and call loadDay. loadDay cancels and waits for the previous
 * load, then runs computeDayData. computeDayData reads the day's play records and splits each one
 * into local clock hours through splitIntoHours and addHourDuration. It then builds 24 bars in
 * minutes with a chart ceiling, and adds the day's top songs and total time; getEntry returns only
 * the day's total.
 */
package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.history.HistoryRepositories
import com.norvitix.puremusic.history.PlayRecord
import com.norvitix.puremusic.history.TopSong
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.lifecycleScope
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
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

class HistoryRepository(val root: RootComponent, private val context: ComponentContext): ComponentContext by context {

    /**
     * The SupervisorJob keeps one failing load from cancelling the scope, so later day changes can
     * still launch.
     */
    val scope: CoroutineScope = lifecycleScope(Dispatchers.Default + SupervisorJob())

    /**
     * Empty placeholder that is shown until the first load writes its result.
     */
    val state: MutableValue<DayData> = MutableValue(DayData(emptyMap(), 0L, 0L, emptyList(), 0.0, emptyList(), ""))
    /**
     * Holds an instant within the shown day, not its midnight; loadDay uses only its local date,
     * so any time of day selects the same day.
     */
    private var currentDayStart: Long
    private var loadJob: Job? = null

    /**
     * duration is mutable so that addHourDuration can add further pieces to the same hour in
     * place.
     */
    data class HourData(val hour: Int, var duration: Long)
    data class BarData(val label: String, val value: Double)
    data class SongData(val song: SongDetail, val playCount: Long)
    data class TrackPlay(val song: SongDetail, val playCount: Long)

    /**
     * Listening time of one day, whole hours and the minutes beyond them; [dateKey] is the day as
     * month.day, e.g. "3.7".
     */
    data class HistoryEntry(val hours: Long, val minutes: Long, val dateKey: String)
    /**
     * hourData is keyed by local hour 0..23, and hour and min split the day's total. durationList
     * holds 24 bars in minutes, max is the chart ceiling (15, 30, 45 or 60), and time is the day
     * as month.day.
     */
    data class DayData(
        val hourData: Map<Int, HourData>,
        val hour: Long, val min: Long,
        val durationList: List<BarData>,
        val max: Double,
        val songs: List<SongData>,
        val time: String
    )

    init {
        val now = Clock.System.now()
        currentDayStart = now.toEpochMilliseconds()
        loadDay(currentDayStart)
    }

    fun previousDay() {
        currentDayStart -= 86400000L
        loadDay(currentDayStart)
    }

    fun nextDay() {
        val next = currentDayStart + 86400000L
        // Moves forward only while the new instant is still in the past, so the view never reaches
        // a day after today. Because currentDayStart keeps the time of day set in init, stepping
        // back to today is always allowed.
        if (next < Clock.System.now().toEpochMilliseconds()) {
            currentDayStart = next
            loadDay(currentDayStart)
        }
    }

    private fun loadDay(epochMs: Long) {
        // The old job is captured before loadJob is overwritten, and the new job cancels and joins
        // it first, so an older, slower load cannot write state after a newer one.
        val previous = loadJob
        loadJob = scope.launch(Dispatchers.Default) {
            previous?.cancelAndJoin()
            val day = Instant.fromEpochMilliseconds(epochMs).toLocalDateTime(TimeZone.currentSystemDefault())
            state.value = HistorySource.computeDayData(day)
        }

    }

    /**
     * Helpers that depend only on the given LocalDateTime and the play-record repository, so they
     * need no repository instance.
     */
    companion object HistorySource {

        /**
         * The listening time of the local day of [time] (system time zone), from the play records.
         */
        suspend fun getEntry(time: LocalDateTime): HistoryEntry {
            val tz = TimeZone.currentSystemDefault()
            val start = LocalDateTime(time.year, time.month.number, time.day, 0, 0).toInstant(tz).toEpochMilliseconds()
            val end = start + 24L * 60 * 60 * 1000
            val total = HistoryRepositories.getRepository().getPlayRecordsInRange(start, end).sumOf { it.duration }
            // For example, 12,300,000 ms gives 3 hours (12,300,000 / 3,600,000) and 25 minutes
            // (205 % 60).
            return HistoryEntry(total / 3_600_000L, total / 60_000L % 60L, "${time.month.number}.${time.day}")
        }

        suspend fun computeDayData(time: LocalDateTime): DayData {

            val startOfDay = LocalDateTime(time.year, time.month.number, time.day, 0, 0).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val endOfDay = LocalDateTime(time.year, time.month.number, time.day, 23, 59, 59).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val records = HistoryRepositories.getRepository().getPlayRecordsInRange(startOfDay, endOfDay)

            // 按小时统计时长
            val hourData = mutableMapOf<Int, HourData>()
            records.forEach { record ->
                val start = record.start
                val duration = record.duration

                // 如果记录跨小时，需要分割
                splitIntoHours(start, duration, hourData)
            }

            val dailyHistories = mutableListOf<BarData>()
            var max = 15.0
            for (hour in 0 until 24) {
                val hourData0 = hourData[hour]
                // Only hours 0, 6, 12 and 18 show their number, and hour 23 shows "24" to mark the
                // day's end; every other bar gets a blank label.
                val label = if (hour % 6 == 0) hour.toString() else if (hour == 23) "24" else " "
                if (hourData0 == null) {
                    dailyHistories.add(BarData(label, 0.0))
                } else {
                    // Milliseconds to minutes; for example, 1,230,000 ms gives 20.5.
                    val d = hourData0.duration / 1000.0f / 60.0f
                    // The ceiling only rises, in steps of 15 up to at most 60, to fit the longest
                    // hour. A 20-minute hour lifts 15 to 30, and a 50-minute hour lifts it
                    // straight to 60.
                    if (d > 45.0 && max < 60.0) {
                        max = 60.0
                    } else if (d > 30.0 && max < 45.0) {
                        max = 45.0
                    } else if (d > 15.0 && max < 30.0) {
                        max = 30.0
                    }
                    dailyHistories.add(BarData(label, d.toDouble()))
                }
            }

            val topSongs = HistoryRepositories.getRepository().getTopPlaySongs(startOfDay, endOfDay)
            val trackPlays = topSongs.mapNotNull {
                // Plays of songs missing from the song database are dropped.
                val song = RandomSongsHelper.findSong(it.songId)
                if (song != null) {
                    SongData(SongInfoBuilder.buildSongInfo(song), it.play_count)
                } else {
                    null
                }

            }

            val totalDuration = records.sumOf { it.duration }
            // For example, 5,430,000 ms is 90 minutes, which gives 1 hour and 30 minutes.
            val hour = totalDuration / 1000L / 60L / 60L
            val min = totalDuration / 1000L / 60L % 60L
            return DayData(hourData, hour, min, dailyHistories, max, trackPlays, "${time.month.number}.${time.day}")
        }

        /**
         * Spreads one play over the local clock hours it covers and adds each hour's share to
         * hourData.
         */
        private fun splitIntoHours(start: Long, duration: Long, hourData: MutableMap<Int, HourData>) {
            var currentTime = start
            var remainingDuration = duration

            while (true) {
                val hour = Instant.fromEpochMilliseconds(currentTime).toLocalDateTime(TimeZone.currentSystemDefault()).hour
                // This is the local hour of the play's end; when it equals the current hour, the
                // rest of the play fits into this hour.
                val endOfHour = Instant.fromEpochMilliseconds(currentTime + remainingDuration).toLocalDateTime(TimeZone.currentSystemDefault()).hour

                if (hour == endOfHour) {
                    // 在同一小时内
                    addHourDuration(hour, remainingDuration, hourData)
                    break
                } else {
                    // 跨小时，分割时长
                    val startLocal = Instant.fromEpochMilliseconds(currentTime).toLocalDateTime(TimeZone.currentSystemDefault())
                    // Last instant of the current hour. toEpochMilliseconds truncates it to .999
                    // ms, so this hour's piece is one millisecond short and that millisecond moves
                    // to the next hour, keeping the total. For example, a 20-minute play from
                    // 10:50 puts 10:50 to 10:59:59.999 in hour 10 and the remaining 10 minutes
                    // plus 1 ms in hour 11.
                    val hourStart = LocalDateTime(startLocal.year, startLocal.month.number, startLocal.day, hour, 59, 59, 999999999)
                        .toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
                    val endTime = hourStart
                    val durationInHour = endTime - currentTime

                    addHourDuration(hour, durationInHour, hourData)

                    // Time past midnight is dropped, so only hours of the start day are filled.
                    if (hour >= 23) break
                    // 下一小时从整点开始
                    val nextHourStart = LocalDateTime(startLocal.year, startLocal.month.number, startLocal.day, hour + 1, 0, 0)
                        .toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
                    remainingDuration -= durationInHour
                    currentTime = nextHourStart
                }
            }
        }

        /**
         * Adds to an existing entry for the hour in place, or creates one.
         */
        private fun addHourDuration(hour: Int, duration: Long, hourData: MutableMap<Int, HourData>) {
            hourData[hour]?.let {
                it.duration += duration
            } ?: run {
                hourData[hour] = HourData(hour, duration)
            }
        }

    }
}
