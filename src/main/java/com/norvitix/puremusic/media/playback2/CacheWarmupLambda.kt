/*
 * Requests size 1, which is always under the 80% threshold, so it gets the small-item cache and
 * passes it to the listener.
 */
package com.norvitix.puremusic.media.playback2

class CacheWarmupLambda(
    private val cacheDirs: CacheDirs,
    private val listener: PlaybackEventListener
) {
    fun run() {
        val cache = cacheDirs.getCacheForSize(1L)
        listener.onEvent(cache)
    }
}
