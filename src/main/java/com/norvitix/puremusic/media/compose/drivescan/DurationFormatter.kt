/*
 * Turns millisecond durations into clock text and fetches a localized plural for a track count.
 */
package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songCount as song_count
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getPluralString

object DurationFormatter {
    /**
     * Leftover milliseconds are dropped. 75000 gives 01:15, and 3725000 is 62 minutes 5 seconds,
     * which gives 01:02:05.
     */
    fun formatDuration(durationMs: Long): String {
        val seconds = durationMs / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60

        return if (minutes < 60) {
            "${padTwoDigits(minutes)}:${padTwoDigits(remainingSeconds)}"
        } else {
            val hours = minutes / 60
            val remainingMinutes = minutes % 60
            "${padTwoDigits(hours)}:${padTwoDigits(remainingMinutes)}:${padTwoDigits(remainingSeconds)}"
        }
    }

    private fun padTwoDigits(value: Long): String = if (value < 10) "0$value" else "$value"

    @JvmStatic
    fun pluralTrackCount(count: Int): String = runBlocking {
        getPluralString(Res.plurals.song_count, count, count)
    }

    /**
     * Kotlin's % keeps the sign, so 12345 gives 345 and -1234 gives -234.
     */
    @JvmStatic
    fun lastThreeDigits(value: Int): Int = value % 1000
}
