package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.core.base.event.ArgsHolder

/**
 * Receives events whose arguments arrive packed in an ArgsHolder.
 */
interface PlaybackEventListener {
    fun onEvent(args: ArgsHolder)
}
