/*
 * Main-thread step that calls playFromQueue with a one-song list holding the given song, starting
 * at index 0.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class PlaySongOnMain(private val song: Any) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PlaybackController.playFromQueue(listOf(song as SongDetail), 0, true)
    }
}
