/*
 * Creates the parent directories when they are missing, writes the text as UTF-8 to the path plus
 * .tmp (overwriting any old temp file), and then renames that file onto the target.
 */
package com.norvitix.puremusic.media.util

import okio.FileSystem
import okio.buffer

/**
 * Writes lyric cache files: the text goes to a temporary file beside the target, which then
 * replaces the target, so a reader never sees half a file.
 */
object FileHelper {
    fun writeText(file: StorageFile, text: String) {
        file.parent?.let { if (!it.exists()) it.mkdirs() }
        val temp = "${file.path}.tmp".toLocalFile()
        FileSystem.SYSTEM.sink(temp.getOkioPath(), false).buffer().use { it.writeUtf8(text) }
        temp.renameTo(file)
    }
}
