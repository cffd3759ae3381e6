/*
 * Posts a song-resort event carrying the store's playlist id on the event bus, then calls
 * navigateTo on its root.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent2 as SongListStore
import com.norvitix.puremusic.media.events.EventBus

class ResortSongsAction(private val component: SongListStore) {
    suspend fun resort() {
        EventBus.post("EVENT_PLAYLIST_SONG_RESORT", component.playlistId)
        component.root.navigateTo()
    }
}
