/*
 * Ties screen analytics to a component's lifecycle: observe subscribes callbacks that, on each
 * resume, log the screen name and report it to AnalyticsTracker, and on each pause log it again.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.util.Logger2

object LifecycleAnalytics {

    @JvmStatic
    fun observe(context: ComponentContext, screenName: String) {
        // Nothing unsubscribes here, so calling observe twice on one context reports each resume
        // twice.
        context.lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onResume() {
                    super.onResume()
                    Logger2.log("AnalyticsComponentContext", "onResume $screenName")
                    AnalyticsTracker.logScreen(screenName)
                }

                override fun onPause() {
                    super.onPause()
                    Logger2.log("AnalyticsComponentContext", "onPause $screenName")
                    AnalyticsTracker.logError(screenName)
                }
            },
        )
    }
}
