/*
 * Expects openOutputStream to create the part file before onDownloadComplete, whose rename fails
 * if no part file exists.
 */
package com.norvitix.puremusic.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * File-backed [DownloadSink] for [FileDownloader]: the bytes go to a ".part" file beside
 * [savePath], which becomes [savePath] once the download is complete and is deleted when it fails,
 * so a failed download never leaves a half-written file under the final name.
 */
class FileDownloadSink(private val savePath: File) : DownloadSink {
    /**
     * For example, music/a.flac gives music/a.flac.part in the same directory, so the final
     * renameTo never crosses directories.
     */
    private val partFile = File(savePath.path + ".part")

    /**
     * FileOutputStream truncates an existing part file, so a retry starts from zero bytes.
     */
    @Throws(IOException::class)
    override fun openOutputStream(): OutputStream = FileOutputStream(partFile)

    override fun onDownloadComplete() {
        // The old file is deleted first because renameTo does not replace an existing target on
        // every platform; if that deletion fails, the part file is left as it is.
        if (savePath.exists() && !savePath.delete()) {
            throw IOException("Cannot replace ${savePath.absolutePath}")
        }
        if (!partFile.renameTo(savePath)) {
            throw IOException("Cannot move ${partFile.absolutePath} to ${savePath.absolutePath}")
        }
    }

    override fun onDownloadFailed() {
        // The delete result is ignored, so a part file that is already missing raises no error.
        partFile.delete()
    }
}
