/*
 * Provides a callback that starts playback from a captured song list at a captured index. It
 * passes true as the controller's third argument.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

internal class PlayFromQueueAction(
    private val songs: List<*>,
    private val index: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        PlaybackController.playFromQueue(songs as List<SongDetail>, index, true)
    }
}
