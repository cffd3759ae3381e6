/*
 * Sends a play time to analytics as a "play_record" event, with the value passed as a decimal
 * string.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.media.analytics.AnalyticsTracker

object PlayRecordTracker {
    @JvmStatic
    fun reportPlay(playTime: Long) {
        AnalyticsTracker.logEvent("play_record", mapOf("play_time" to playTime.toString()))
    }
}
