/*
 * Periodically pushes playback position and duration to registered listeners. Adding the first
 * listener starts a self-rescheduling coroutine. Each tick waits, then on the main thread reads
 * progress, notifies listeners, and schedules the next tick with an interval chosen by play state.
 * Removing the last listener cancels the loop.
 */
package com.norvitix.puremusic.media.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 进度计时器：根据播放状态动态调整更新间隔，并通过回调通知进度变化。
 * @param intervalPlaying     播放时刷新间隔（ms）
 * @param intervalPaused      暂停时刷新间隔（ms）
 */
class ProgressUpdater(
    private val intervalPlaying: Int = 500,
    private val intervalPaused: Int = 500
) {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var progressJob: Job? = null
    private val listeners = mutableListOf<ProgressListener>()

    interface ProgressListener {
        fun onProgress(position: Int, duration: Int)
    }

    companion object

    fun addListener(listener: ProgressListener) {
        listeners += listener
        // Only the change from zero to one listener starts the loop, and computeInterval also
        // notifies listeners immediately.
        if (listeners.size == 1) {
            restartTicker(computeInterval().toLong())
        }
    }

    fun removeListener(listener: ProgressListener) {
        listeners -= listener
        if (listeners.isEmpty()) {
            progressJob?.cancel()
            progressJob = null
        }
    }

    /**
     * 根据当前播放状态计算下次更新间隔，并触发进度回调。
     */
    private fun computeInterval(): Int {
        val pos = PlaybackController.currentPosition
        val duration = PlaybackController.getDuration()
        // 触发监听回调
        if (duration > 0) {
            notifyListeners(pos, duration)
        } else {
            // A zero or negative duration reports 0 of 100, so listeners see empty progress.
            notifyListeners(0, 100)
        }
        // 播放 vs 暂停 使用不同间隔
        return if (!PlaybackController.isPlaying()) intervalPaused else intervalPlaying.coerceAtLeast(20)
    }

    private fun notifyListeners(position: Int, duration: Int) {
        listeners.forEach { it.onProgress(position, duration) }
    }

    /** 启动循环计时器，定时更新并调用回调 */
    private fun restartTicker(delayMillis: Long) {
        // cancel existing job
        progressJob?.cancel()
        progressJob = scope.launch(Dispatchers.Default) {
            delay(delayMillis)
            progressJob = null
            // Progress reads and listener callbacks run on the main thread, and the next tick is
            // launched from there.
            withContext(Dispatchers.Main) {
                restartTicker(computeInterval().toLong())
            }
        }
    }

}
