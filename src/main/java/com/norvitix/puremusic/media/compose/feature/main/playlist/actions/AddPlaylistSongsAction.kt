/*
 * Completes adding songs to several playlists at once. Each entry in the list gets its own
 * song-added event, and also a favorite-state event when its id is -1000. After the loop, a single
 * success message is shown, then a backup is scheduled unless the owner has an activity result,
 * and doBack is called.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.added_song_count_to_playlist_success
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.RootMessenger

class AddPlaylistSongsAction(
    private val entities: ArrayList<PlaylistEntity>,
    private val owner: PlaylistStore
) {
    suspend fun execute() {
        // Events are posted once per list entry, so a duplicated playlist posts its events twice.
        // An empty list posts nothing but still shows the message and goes back.
        entities.forEach {
            EventBus.post(
                "EVENT_PLAYLIST_SONG_ADD",
                it.id
            )
            // -1000 is the favorites playlist
            if (it.id == -1000L) {
                EventBus.post(
                    "EVENT_FAVORITE_STATE_CHANGED",
                    null
                )
            }
        }
        // This message has no count or playlist name, unlike the single-playlist action.
        RootMessenger.showInRoot(
            getAddedSongCountToPlaylistSuccess(Res.string)
                .resolveString()
        )
        if (!owner.hasActivityResult) BackupManager.scheduleBackup()
        owner.doBack()
    }
}
