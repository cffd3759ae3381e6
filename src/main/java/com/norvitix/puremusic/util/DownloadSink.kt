/*
 * Download target: FileDownloader opens its stream, then reports completion or failure.
 */
package com.norvitix.puremusic.util

import java.io.IOException
import java.io.OutputStream

interface DownloadSink {
    @Throws(IOException::class)
    fun openOutputStream(): OutputStream
    fun onDownloadComplete()
    fun onDownloadFailed()
}
