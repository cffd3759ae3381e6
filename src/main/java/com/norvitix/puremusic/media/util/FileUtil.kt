/*
 * Static helpers for FileNode. writeText writes a string to a node's path through okio, creating
 * the missing parent directories first. calculateSize adds up sizes recursively, and
 * bytesToMegabytes rounds bytes up to whole mebibytes.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.Logger2
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer
import kotlin.math.ceil

class FileUtil {

    companion object {

        fun writeText(dataFile: FileNode, string: String) {
            // A node without a parent gives null here, so no directories are created.
            if (dataFile.parent?.exists() == false) {
                dataFile.parent?.createDirectories()
            }
            // The sink is opened outside the try, so a failure to open reaches the caller. A
            // failed write is only logged, and the sink is always closed.
            val sink = FileSystem.SYSTEM.sink(dataFile.path.toPath()).buffer()
            try {
                sink.write(string.encodeToByteArray())
            } catch (e : Exception) {
                Logger2.d(e.message ?: "", e, "FileUtil")
            } finally {
                sink.close()
            }
        }

        /**
         * A missing path gives 0, a directory the sum over its children, and a file getSize with
         * any error becoming 0.
         */
        fun calculateSize(file: FileNode): Long {
            var totalSize: Long = 0
            if (file.exists()) {
                if (file.isDirectory()) {
                    // A null listing counts like an empty one and adds 0.
                    val files: Array<FileNode>? = file.listFiles()
                    if (files != null) {
                        for (f in files) {
                            totalSize += calculateSize(f)
                        }
                    }
                } else {
                    totalSize = try {
                        file.getSize()
                    } catch (e: Throwable) {
                        0
                    }
                }
            }
            return totalSize
        }

        fun bytesToMegabytes(bytes: Long): Long {
            // Example: 1,048,577 bytes gives 1.00000095, which ceil turns into 2. 0 bytes stays 0.
            return ceil((bytes / 1024f /1024f)).toLong()
        }

    }

}
