/*
 * Invoking this block builds a CacheWarmupLambda from the stored cache directories and listener
 * and runs it once in the calling coroutine, without using the given scope.
 */
package com.norvitix.puremusic.media.playback2

import kotlinx.coroutines.CoroutineScope

/**
 * Started once by [PlayManager]: builds the block cache off the main thread and registers
 * [listener] on it, so cache completion reaches the metadata preloader.
 */
internal class CacheWarmupLauncher(
    private val cacheDirs: CacheDirs,
    private val listener: PlaybackEventListener,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CacheWarmupLambda(cacheDirs, listener).run()
    }
}
