/*
 * Provides a callback that calls itemsOf on the Compose State each time it is invoked, not at
 * construction. It then plays from the captured index.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.playback.PlaybackController

private class PlayItemAtIndexAction(private val index: Int, private val items: State<List<*>>) : () -> Unit {
    override fun invoke() {
        PlaybackController.playFromQueue(itemsOf(items), index, true)
    }
}
