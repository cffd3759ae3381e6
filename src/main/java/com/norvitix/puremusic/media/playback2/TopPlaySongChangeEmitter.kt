/*
 * Posts the top-play song change event to EventBus on every run.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus

internal class TopPlaySongChangeEmitter {
    fun run() {
        EventBus.post("EVENT_TOPPLAY_SONG_CHANGE")
    }
}
