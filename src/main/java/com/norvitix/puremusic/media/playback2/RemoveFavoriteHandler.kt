/*
 * Handles the outcome of a favorite removal. A failed result shows its message and stops there. On
 * success it dispatches the favorite-state event, posts a playlist song removal for the favorites
 * playlist, and schedules a backup unless the song is embedded.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.library.PlaylistSongRemoveEvent
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail

internal class RemoveFavoriteHandler(
    private val result: Result<*>,
    private val service: PlayManager,
    private val entry: Song,
    private val cloudEntry: MediaService,
    private val song: SongDetail,
) {
    fun run() {
        if (!result.isSuccess) {
            // Falls back to a fixed text when there is no exception or it carries no message.
            val errMsg = result.exceptionOrNull()?.message ?: "toggle favorite failed"
            MessageUtils.showMessage(
                errMsg
            )
            return
        }
        service.dispatchEvent("EVENT_FAVORITE_STATE_CHANGED")
        // The Boolean argument is true whenever cloudEntry is anything other than a DriveApiImpl.
        // entry.sourceId and entry.id identify the removed song.
        EventBus
            .post(
                "EVENT_PLAYLIST_SONG_REMOVE",
                PlaylistSongRemoveEvent(
                    entry.sourceId,
                    cloudEntry !is DriveApiImpl,
                    // -1000 is the id of the favorites playlist
                    -1000L,
                    entry.id
                )
            )
        if (!song.isEmbedded) {
            BackupManager.scheduleBackup()
        }
    }
}
