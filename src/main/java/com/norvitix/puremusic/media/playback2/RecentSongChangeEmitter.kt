/*
 * Posts the recent-song-change event to EventBus each time run is called.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus

internal class RecentSongChangeEmitter {
    fun run() {
        EventBus.post("EVENT_RECENT_SONG_CHANGE")
    }
}
