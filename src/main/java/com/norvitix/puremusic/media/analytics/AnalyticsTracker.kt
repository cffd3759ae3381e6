/*
 * Offers screen, event and error logging calls whose bodies do nothing with their arguments.
 */
package com.norvitix.puremusic.media.analytics

object AnalyticsTracker {
    fun logScreen(screenName: String) {
    }

    fun logEvent(name: String, params: Map<String, Any>) {
    }

    fun logError(message: String) {
    }
}
