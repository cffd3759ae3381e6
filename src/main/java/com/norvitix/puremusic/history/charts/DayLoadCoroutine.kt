package com.norvitix.puremusic.history.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

// Loads the history of the day that contains the given moment and publishes it on the main thread.
internal class DayLoadCoroutine(
    private val epochMillis: Long,
    private val repository: HistoryRepository
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val instant = Instant.fromEpochMilliseconds(epochMillis)
        // The calendar day depends on the device's current zone, so the same millis can load a
        // different day if the zone changes.
        val dateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

        val entry = HistoryRepository.computeDayData(dateTime)

        // The value is written only on Main, after the fetch finishes.
        withContext(Dispatchers.Main) {
            repository.state.value = entry
        }
    }
}
