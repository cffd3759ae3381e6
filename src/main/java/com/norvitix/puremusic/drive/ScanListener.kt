/*
 * Callbacks for a scan's start, its progress counts, text messages and its end.
 */
package com.norvitix.puremusic.drive

interface ScanListener {
    fun onStart()
    fun onProgress(progress: Int, total: Int? = null)
    fun onMessage(msg: String)
    fun onFinished()
}
