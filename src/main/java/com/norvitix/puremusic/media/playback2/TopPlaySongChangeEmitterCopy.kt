/*
 * Posts the same top-play song change event as TopPlaySongChangeEmitter on every run.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus

internal class TopPlaySongChangeEmitterCopy() {
    fun run() {
        EventBus.post("EVENT_TOPPLAY_SONG_CHANGE")
    }
}
