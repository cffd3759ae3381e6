/*
 * Completes adding songs to one playlist. It posts a song-added event carrying the playlist id,
 * and also posts a favorite-state event with a null payload when that id is -1000. It then shows a
 * confirmation message, schedules a backup depending on the owner's flag, and finally calls doBack
 * on the owner.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.added_song_count_to_playlist
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.RootMessenger

class AddPlaylistSongAction(
    private val entity: PlaylistEntity,
    private val owner: PlaylistStore
) {

    suspend fun execute() {
        EventBus.post(
            "EVENT_PLAYLIST_SONG_ADD",
            entity.id
        )
        // -1000 is the favorites playlist
        if (entity.id == -1000L) {
            EventBus.post(
                "EVENT_FAVORITE_STATE_CHANGED",
                null
            )
        }

        // The placeholders are filled by plain text replacement, not by formatting. With 3 entries
        // in owner.songs and a playlist named Road, %1$d becomes 3 and %2$s becomes Road.
        val msg = getAddedSongCountToPlaylist(Res.string)
            .resolveString()
            .replace("%1\$d", owner.songs.size.toString())
            .replace("%2\$s", entity.name)

        RootMessenger.showInRoot(
            msg
        )
        // A backup is scheduled only when hasActivityResult is false. doBack runs in both cases,
        // after the message has been shown.
        if (!owner.hasActivityResult) BackupManager.scheduleBackup()
        owner.doBack()
    }
}
