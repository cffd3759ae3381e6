/*
 * Receives playback events, each as an ArgsHolder, through its single onEvent method.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.media.cache.source.ArgsHolder

interface PlaybackEventListener {
    fun onEvent(args: ArgsHolder)
}
