/*
 * Forwards every scan report to a delegate ScanReporter that can be swapped at any time, so a
 * running scan's output can be redirected.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult

class ChainedSyncCallback : ScanReporter() {

    private var delegate: ScanReporter? = null

    /**
     * Passing null mutes reporting: each override uses a safe call, so events arriving with no
     * delegate are dropped.
     */
    fun setDelegate(delegate: ScanReporter?) {
        this.delegate = delegate
    }

    override fun onProgress(
        count: Int,
        progress: Int?
    ) {
        delegate?.onProgress(count, progress)
    }

    override fun reportScanResult(result: ScanResult) {
        delegate?.reportScanResult(result)
    }

    override fun onMessage(message: String) {
        delegate?.onMessage(message)
    }

    override fun onFinished() {
        delegate?.onFinished()
    }

    override fun onStart() {
        delegate?.onStart()
    }
}
