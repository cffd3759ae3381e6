/*
 * Writes byte arrays to files named by joining a root string and a relative path with plain
 * concatenation, so no separator is added between the two.
 */
package com.norvitix.puremusic.media.util

import io.github.aakira.napier.Napier
import java.io.IOException
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

class DiskCache(val rootDir: String) {

    fun exists(relativePath: String): Boolean {
        return FileSystem.SYSTEM.exists((rootDir + relativePath).toPath())
    }

    fun resolvePath(relativePath: String): String {
        return rootDir + relativePath
    }

    /**
     * Only the root directory is created, so any subdirectory inside relativePath must already
     * exist or opening the sink fails.
     */
    fun write2(relativePath: String, data: ByteArray) {
        val rootFile = LocalFile(rootDir)
        if (!rootFile.exists()) {
            rootFile.createDirectories()
        }

        val fullPath = rootDir + relativePath
        val file = LocalFile(fullPath)
        var saved = false
        try {
            FileSystem.SYSTEM.sink(file.getOkioPath()).buffer().use { sink ->
                sink.write(data)
            }
            // Reached only when writing and closing both succeeded, so the log line marks saved
            // files alone.
            saved = true
        } catch (e: IOException) {
            // a failed write is not logged
        }

        if (saved) {
            Napier.d("save image ${relativePath} ${relativePath}")
        }
    }

}
