/*
 * A PlaybackWrapper over the given engine that adds nothing of its own.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.media.playback2.PlaybackEngine
import com.norvitix.puremusic.media.playback2.PlaybackWrapper

class VlcPlayerProxy(engine: PlaybackEngine) : PlaybackWrapper(engine) {

}
