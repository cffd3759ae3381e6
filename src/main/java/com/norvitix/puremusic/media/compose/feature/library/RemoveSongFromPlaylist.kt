/*
 * Removes one song by id from the loaded playlist, then announces the removal on the event bus.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.events.EventBus

internal fun LibraryFeature.removeSongFromPlaylist(songId: Long) {
    val current = state.value as LibraryFeature.Content
    // Hands over a copy, leaving the current state's list untouched.
    removeSong(songId, ArrayList(current.songs))
    EventBus.post(
        "EVENT_PLAYLIST_SONG_REMOVE",
        SongRemovePayload(
            folderId = folderId,
            isOnline = isOnline,
            playlistId = playlistId,
            songId = songId,
        ),
    )
}
