/*
 * Each run reads the player's current position from PlayManager and passes it straight to
 * saveCurrentPlaybackProgress, with no state kept between runs.
 */
package com.norvitix.puremusic.media.playback2

import kotlinx.coroutines.CoroutineScope

/**
 * The ten-second task of [PlayManager]: saves the play position of the current song (the saving
 * itself checks the restore settings and that the player is playing).
 */
internal class PeriodicMainTask(private val playManager: PlayManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        playManager.saveCurrentPlaybackProgress(playManager.getPosition())
    }
}
