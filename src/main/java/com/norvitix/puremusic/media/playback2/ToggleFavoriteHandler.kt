/*
 * Reacts to a favorite toggle result. A failure shows its message and ends there. Success
 * dispatches the favorite-state event, posts a playlist-add event for the favorites playlist, and
 * schedules a backup unless the song is embedded.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail

internal class ToggleFavoriteHandler(
    private val result: Result<*>,
    private val service: PlayManager,
    private val song: SongDetail,
) {
    fun run() {
        if (!result.isSuccess) {
            // Uses a fixed text when the exception or its message is missing.
            val errMsg = result.exceptionOrNull()?.message ?: "toggle favorite failed"
            MessageUtils.showMessage(
                errMsg
            )
            return
        }
        service.dispatchEvent("EVENT_FAVORITE_STATE_CHANGED")
        // -1000 is the id of the favorites playlist
        EventBus
            .post("EVENT_PLAYLIST_SONG_ADD", -1000L)
        if (!song.isEmbedded) {
            BackupManager.scheduleBackup()
        }
    }
}
