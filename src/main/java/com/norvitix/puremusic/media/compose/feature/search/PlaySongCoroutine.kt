/*
 * Coroutine body that switches to the main dispatcher and runs PlaySongOnMain there, so playback
 * is started on the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaySongCoroutine(private val song: Any) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main, PlaySongOnMain(song))
    }
}
