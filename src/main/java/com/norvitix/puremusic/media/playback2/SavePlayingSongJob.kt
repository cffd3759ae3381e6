/*
 * Persists which song is playing under the saved_playing_song_id setting, then asks PlayManager to
 * report playback progress for that song; both steps run in the caller's coroutine.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class SavePlayingSongJob(
    private val detail: SongDetail,
    private val playManager: PlayManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The song id is saved before progress is reported, so it stays persisted even if
        // reporting throws.
        AppSettings.setLongSetting("saved_playing_song_id", detail.song.id)

        playManager.reportPlaybackProgress(detail.song)
    }
}
