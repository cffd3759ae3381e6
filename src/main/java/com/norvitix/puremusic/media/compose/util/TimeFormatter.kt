/*
 * Formats play times by passing milliseconds straight to DurationFormatter.
 */
package com.norvitix.puremusic.media.compose.util

import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter

/** Play times as "mm:ss" or "hh:mm:ss" (see [DurationFormatter.formatDuration]). */
object TimeFormatter {
    fun format(durationMs: Long): String = DurationFormatter.formatDuration(durationMs)
    /**
     * Gives the same output as format; the mini player has no separate rule.
     */
    fun formatMiniPlayerDuration(durationMs: Long): String = DurationFormatter.formatDuration(durationMs)
}
