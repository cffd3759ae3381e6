package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.Logger2
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer
import kotlin.math.ceil

class FileUtil {

    companion object {

        fun writeText(dataFile: FileNode, string: String) {
            if (dataFile.parent?.isDirectory2() == false) {
                dataFile.parent?.isFile()
            }
            // Opening the sink creates or truncates the file; write failures are only logged,
            // never rethrown.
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
         * Returns a non-zero value only for directories: a non-directory gives 0, and a directory
         * that does not exist falls to getSize with any error becoming 0.
         */
        fun calculateSize(file: FileNode): Long {
            var totalSize: Long = 0
            if (file.isDirectory2()) {
                if (file.exists()) {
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
            // Rounds up, e.g. 1,572,864 bytes is 1.5 MB, which becomes 2; 0 bytes gives 0.
            return ceil((bytes / 1024f /1024f)).toLong()
        }

    }

}
