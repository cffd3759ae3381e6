/*
 * Holds a Decompose component that tracks one week of listening history and publishes it through
 * weekState. On creation it loads the week containing the current time, and previousWeek and
 * nextWeek shift weekStartMillis by seven days and reload. Each load cancels and waits for the
 * earlier load job before running WeekLoadLambda, so loads do not overlap.
 */
package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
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
        val songs: List<HistoryRepository.TrackPlay>,
        val time: String
    )

    data class DayWrapper(
        private val dayData: HistoryRepository.HistoryEntry,
        val value: Double,
        val label: String
    )

    val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    /**
     * Starts empty, with zero values and blank text, until the first load assigns real data.
     */
    val weekState = MutableValue(WeekData(emptyList(), 0.0, 0, 0, emptyList(), ""))

    private var weekStartMillis = Clock.System.now().toEpochMilliseconds()
    private var loadJob: Job? = null

    init {
        loadWeek(weekStartMillis)
    }

    /**
     * Loads the Monday–Sunday week holding [millis] (see [WeekLoadLambda]) into [weekState].
     */
    private fun loadWeek(millis: Long) {
        // The old job is captured before loadJob is replaced, so the new coroutine can still
        // cancel it and wait for it to finish.
        val previous = loadJob
        loadJob = scope.launch(Dispatchers.Default) {
            previous?.cancelAndJoin()
            WeekLoadLambda(millis, this@MonthlyComponent)(this)
        }
    }

    fun previousWeek() {
        // A week is 604,800,000 milliseconds here.
        weekStartMillis -= 7 * 24 * 60 * 60 * 1000L
        loadWeek(weekStartMillis)
    }

    // Only moves forward while the next week has already started.
    fun nextWeek() {
        val next = weekStartMillis + 7 * 24 * 60 * 60 * 1000L
        // For example, if weekStartMillis is three days ago, next is four days ahead, so the call
        // does nothing.
        if (next < Clock.System.now().toEpochMilliseconds()) {
            weekStartMillis = next
            loadWeek(weekStartMillis)
        }
    }

    companion object
}
