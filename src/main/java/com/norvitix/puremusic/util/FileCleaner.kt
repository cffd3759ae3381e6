/*
 * Deletes or empties paths through Okio's system file system, converting each FileNode to an Okio
 * path first.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.util.FileNode
import okio.FileSystem

/**
 * Removes cache and history files on disk. A missing path is skipped in both calls.
 */
object FileCleaner {
    private val fileSystem = FileSystem.SYSTEM

    /** Deletes [file]; a directory goes with everything under it. */
    fun delete(file: FileNode) {
        fileSystem.deleteRecursively(file.getOkioPath(), mustExist = false)
    }

    /** Empties a directory and keeps it; a plain file is deleted. */
    fun clean(file: FileNode) {
        val path = file.getOkioPath()
        // A null result from metadataOrNull means the path is absent, and nothing is touched.
        val metadata = fileSystem.metadataOrNull(path) ?: return
        if (metadata.isDirectory) {
            // Only direct children are listed and each is removed with its contents, so the
            // directory itself stays.
            fileSystem.list(path).forEach { fileSystem.deleteRecursively(it) }
        } else {
            fileSystem.delete(path)
        }
    }
}
