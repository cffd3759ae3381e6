/*
 * Removes one entry from a playlist through the repository, then announces the removal on the
 * event bus. The event is posted only when the repository result reports success, so a failed
 * removal sends nothing.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import com.norvitix.puremusic.media.compose.feature.library.PlaylistSongRemoveEvent as PlaylistSongEvent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.model.PlaylistEntry
import kotlinx.coroutines.CoroutineScope

internal class DClosure(
  private val entry: PlaylistEntry,
  private val component: FavoriteScreenComponent,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Song details may be missing; the extendId argument then falls back to an empty string.
    val song = entry.song?.song
    val result = component.playlistRepository.removeSongFromPlaylist(-1000L, "", entry.songId, song?.extendId ?: "",
        entry.playlistItemId, entry.sourceId)
    if (result.isSuccess) {
      EventBus.post("EVENT_PLAYLIST_SONG_REMOVE", PlaylistSongEvent(component.folderId,
          component.isEditing, -1000L, entry.songId))
    }
  }
}
