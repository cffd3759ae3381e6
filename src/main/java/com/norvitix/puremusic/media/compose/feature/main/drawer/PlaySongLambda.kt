/*
 * Replaces the playing queue with a list holding only the captured song and starts at its first
 * index, passing true as the last flag.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class PlaySongLambda(private val song: SongDetail) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PlaybackController.playFromQueue(listOf(song), 0, true)
    }
}
