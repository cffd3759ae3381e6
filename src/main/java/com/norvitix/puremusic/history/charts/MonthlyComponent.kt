package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

class MonthlyComponent(
    val feature: RootComponent,
    componentContext: ComponentContext
): ComponentContext by componentContext{

    data class WeekData(
        val days: List<DayWrapper>,
        val maxValue: Double,
        val hour: Int,
        val min: Int,
        val songs: List<Any>,
        val time: String
    )

    data class DayWrapper(
        private val dayData: HistoryRepository.DayData,
        val value: Double,
        val label: String
    )

    val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val weekState = MutableValue(WeekData(emptyList(), 0.0, 0, 0, emptyList(), ""))

    /**
     * Holds any moment inside the shown week, not its start; every moment in that week maps to the
     * same Monday–Sunday range.
     */
    private var weekStartMillis = Clock.System.now().toEpochMilliseconds()

    init {
        loadWeek(weekStartMillis)
    }

    private fun loadWeek(millis: Long) {
        scope.launch(Dispatchers.Default) {
            val tz = TimeZone.currentSystemDefault()
            val today = Instant.fromEpochMilliseconds(millis).toLocalDateTime(tz).date

            val dow = today.atTime(LocalTime(0, 0)).dayOfWeek
            // DayOfWeek runs MONDAY to SUNDAY, so the ordinal counts days since Monday: a
            // Wednesday gives 2, making the range Monday (today − 2) to Sunday (today + 4).
            val dowNumber = dow.ordinal
            val weekStart: LocalDate = today.minus(DatePeriod(days = dowNumber))

            val weekEnd: LocalDate = today.plus(DatePeriod(days = 6 - dowNumber))

            val daydatas = App.historyRepository().getWeekData(weekStart, weekEnd)

            val bars = daydatas.map {
                DayWrapper(
                    dayData = it,
                    value = it.totalPlayTimeMs.toDouble(),
                    label = it.date.dayOfWeek.shortName()
                )
            }
            // A week with no day records yields 0.0.
            val maxVal = bars.maxOfOrNull { it.value } ?: 0.0

            val playTimeMs = daydatas.sumOf { it.totalPlayTimeMs }
            // For example, 5,430,000 ms gives 1 hour, and 90 total minutes modulo 60 gives 30
            // minutes.
            val hour = (playTimeMs / (1000 * 60 * 60)).toInt()
            val min = (playTimeMs / (1000 * 60) % 60).toInt()

            weekState.value = WeekData(
                days = bars,
                maxValue = maxVal,
                hour = hour.toInt(),
                min = min,
                songs = emptyList(),
                time = "%d月%d日-%d月%d日".format(
                    weekStart.monthNumber, weekStart.dayOfMonth,
                    weekEnd.monthNumber, weekEnd.dayOfMonth
                )
            )
        }
    }

    fun previousWeek() {
        // Steps a fixed 604,800,000 ms; the calendar range is recomputed from that moment.
        weekStartMillis -= 7 * 24 * 60 * 60 * 1000L
        loadWeek(weekStartMillis)
    }

    // Only moves forward while the next week has already started.
    fun nextWeek() {
        val next = weekStartMillis + 7 * 24 * 60 * 60 * 1000L
        if (next < Clock.System.now().toEpochMilliseconds()) {
            weekStartMillis = next
            loadWeek(weekStartMillis)
        }
    }

    companion object
}
