/*
 * Suspend function object that asks the held PlayManager to refresh its playlist when invoked.
 */
package com.norvitix.puremusic.media.playback2

import kotlinx.coroutines.CoroutineScope

internal class MediaRefreshLambda(private val playManager: PlayManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        playManager.refreshPlaylist()
    }
}
