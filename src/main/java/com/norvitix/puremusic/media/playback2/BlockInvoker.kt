/*
 * Each run calls the stored block once with a newly created PlaybackException.
 */
package com.norvitix.puremusic.media.playback2

internal class BlockInvoker(
    private val block: (PlaybackException) -> Unit
) {
    fun run() {
        block(PlaybackException())
    }
}
