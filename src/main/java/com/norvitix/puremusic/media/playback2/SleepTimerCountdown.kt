/*
 * Runs the sleep timer as one suspended wait of the given minutes, after which
 * SleepTimerFinishAction runs on Dispatchers.Main. With zero or negative minutes, delay returns at
 * once, so the timer finishes right away.
 */
package com.norvitix.puremusic.media.playback2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SleepTimerCountdown(
    private val minutes: Int,
    private val playManager: PlayManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The 1000L literal makes the product a Long; for example, 30 minutes gives 1,800,000
            // ms.
            val millis = minutes * 60 * 1000L
            kotlinx.coroutines.delay(millis)
            // If cancelled during the delay, the exception is swallowed and the finish action
            // never runs.
            withContext(Dispatchers.Main, SleepTimerFinishAction(playManager))
        } catch (e: Exception) {
            // 已取消或失败，忽略
        }
    }
}
