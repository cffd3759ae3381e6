/*
 * Builds a weekly listening chart for the Monday-to-Sunday week that contains startMillis, and
 * publishes it once to viewModel.weekState on the main thread. For each ISO weekday it shifts
 * startMillis by whole days, fetches that day's HistoryEntry and turns its hours and minutes into
 * a bar value in hours. From those entries it then derives a chart ceiling, a daily average over
 * the days elapsed so far, and a title. It also asks the repository for the week's most played
 * songs, keeping only those RandomSongsHelper can resolve.
 */
package com.norvitix.puremusic.history.charts

import com.norvitix.puremusic.history.HistoryRepositories
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.number
import kotlin.time.Clock
import kotlin.time.Instant

/**
 * Runs as a suspend function over a CoroutineScope, so a caller can launch an instance directly as
 * a coroutine body.
 */
internal class WeekLoadLambda(
    private val startMillis: Long,
    private val viewModel: MonthlyComponent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val tz = TimeZone.currentSystemDefault()
        val startDate = Instant.fromEpochMilliseconds(startMillis).toLocalDateTime(tz)
        val todayIndex = startDate.dayOfWeek.isoDayNumber // Mon=1,...,Sun=7

        val playTimes = mutableListOf<HistoryRepository.HistoryEntry>()
        val weekBarData = mutableListOf<MonthlyComponent.DayWrapper>()
        var firstEntry: HistoryRepository.HistoryEntry? = null
        var lastEntry: HistoryRepository.HistoryEntry? = null

        // dayIndex follows isoDayNumber, so todayIndex decides which branch handles each day:
        // earlier days go back, later days go forward.
        for (dayIndex in 1..7) {
            val dwTime = when {

                dayIndex < todayIndex -> {
                    // 当天之前的日期
                    val daysAgo = todayIndex - dayIndex
                    // Moves back by daysAgo whole days; e.g. with a Thursday start (4), dayIndex 1
                    // moves back 3 days to Monday.
                    val dwStartMillis = startDate.toInstant(tz)
                        .toEpochMilliseconds() - daysAgo * 24L * 60 * 60 * 1000
                    val st =
                        Instant.fromEpochMilliseconds(dwStartMillis)
                            .toLocalDateTime(tz)
                    HistoryRepository.getEntry(st)
                }

                dayIndex == todayIndex ->
                    HistoryRepository.getEntry(startDate)

                else -> {
                    // 当天之后的日期
                    val daysLater = dayIndex - todayIndex
                    val dwStartMillis = startDate.toInstant(tz)
                        .toEpochMilliseconds() + daysLater * 24L * 60 * 60 * 1000
                    val st =
                        Instant.fromEpochMilliseconds(dwStartMillis)
                            .toLocalDateTime(tz)
                    HistoryRepository.getEntry(st)
                }
            }

            playTimes.add(
                dwTime
            )


            // Despite the name, this is in hours: 1 h 30 min gives 1 + 30/60 = 1.5.
            val totalMinutesDw =
                dwTime.hours.toFloat() + dwTime.minutes / 60f
            weekBarData.add(
                MonthlyComponent.DayWrapper(
                    dwTime,
                    totalMinutesDw.toDouble(),
                    dayIndex.toString(),
                )
            )
            // Both branches are always reached, because the loop covers 1 through 7.
            if (dayIndex == 1) firstEntry = dwTime
            if (dayIndex == 7) lastEntry = dwTime
        }



        // 计算本周图表的最大值（小时）
        var weekMaxValue: Double = 2.0
        // The ceiling starts at 2 and rises to one above any larger whole-hour value, capped at
        // 24; e.g. hours 3 then 5 give 4, then 6.
        for (dw in playTimes) {
            if (dw.hours > 0) {
                val dwMaxValue = dw.hours.toDouble()
                if (dwMaxValue > weekMaxValue) {
                    weekMaxValue = dwMaxValue + 1
                }
                if (weekMaxValue > 24) {
                    weekMaxValue = 24.0
                }
            }
        }

        // 防止没有获取到最大值
        for (bar in weekBarData) {
            // Catches fractional bars that the whole-hour pass missed; e.g. 2 h 30 min has hours
            // 2, which does not exceed 2, so the ceiling stays 2, and the bar value 2.5 raises it
            // here to (3.5).toInt() = 3.
            if (bar.value > weekMaxValue) {
                Logger2.log(
                    "WeekComponent",
                    "week maxValue: $weekMaxValue, ${bar.label} dw.value: ${bar.value}",
                    true
                )
                weekMaxValue = (bar.value + 1.0).toInt().toDouble()
            }
        }

        val hours = playTimes.sumOf { it.hours }
        val minutes = playTimes.sumOf { it.minutes }
        val allMinutes = hours * 60 + minutes
        // Divides by the days of this week elapsed up to today (Mon=1 … Sun=7), so a past, complete
        // week divides by 7; e.g. 300 minutes with today a Wednesday gives 300 / 3 = 100, shown as
        // 1 h 40 min.
        val daysToNow = startDate.date.daysUntil(Clock.System.now().toLocalDateTime(tz).date)
        val elapsedDays = (todayIndex + maxOf(0, daysToNow)).coerceAtMost(7)
        val averageMinutesAll = allMinutes / elapsedDays

        val averageHours = (averageMinutesAll / 60)
        val averageMinutes = (averageMinutesAll % 60)


        // 计算本周范围（周一到周日）
        val year = startDate.year
        val month = startDate.month.number
        val day = startDate.day
        // Midnight of the start day, used as the anchor for the week range.
        val weekStart = LocalDateTime(year, month, day, 0, 0, 0, 0)
        // Steps back to Monday midnight; e.g. a Wednesday start (3) goes back 2 days.
        val weekStartMillis = weekStart.toInstant(tz)
            .toEpochMilliseconds() - (todayIndex - 1) * 24L * 60 * 60 * 1000
        // Steps forward to the following Monday midnight, 5 days after a Wednesday, so the range
        // spans 7 days.
        val weekEndMillis = weekStart.toInstant(tz)
            .toEpochMilliseconds() + (7 - todayIndex + 1) * 24L * 60 * 60 * 1000

        // 获取本周最常播放的歌曲
        val repository = HistoryRepositories.getRepository()
        val tops = repository.getTopPlaySongs(weekStartMillis, weekEndMillis)
        // Songs that RandomSongsHelper cannot find are dropped, so trackPlays can be shorter than
        // tops.
        val trackPlays = tops.mapNotNull { top ->
            RandomSongsHelper.findSong(top.songId)?.let {
                HistoryRepository.TrackPlay(SongInfoBuilder.buildSongInfo(it), top.play_count)
            }
        }

        // Joins Monday's and Sunday's dateKey values with a hyphen.
        val weekTitle = "${firstEntry?.dateKey}-${lastEntry?.dateKey}"


        // Switches to Dispatchers.Main so that weekState is written on the main thread.
        withContext(Dispatchers.Main) {
            viewModel.weekState.value = MonthlyComponent.WeekData(
                weekBarData,
                weekMaxValue,
                averageHours.toInt(),
                averageMinutes.toInt(),
                trackPlays,
                weekTitle
            )
        }
    }


}
