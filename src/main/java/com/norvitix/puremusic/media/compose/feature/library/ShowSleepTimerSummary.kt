/*
 * A stateless callback that shows the sleep-timer summary text as a message on the root screen;
 * because it is an object, one instance serves every caller.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.sleepTimerSummary as sleep_timer_summary

internal object ShowSleepTimerSummary : Function0<Unit> {
    override fun invoke() {
        // The text is resolved at each call, so it follows the current locale.
        val str = StringResources.resolveString(Res.string.sleep_timer_summary)
        RootMessenger.showInRoot(str)
    }
}
