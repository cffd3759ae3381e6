/*
 * Wraps a path in java.io.File; size() reads its current length, which is 0 when the file is
 * missing.
 */
package com.norvitix.lib.io.file.meta

import java.io.File

/**
 * What the file system says of one path.
 */
class FileMetadata private constructor(private val file: File) {

    fun size(): Long = file.length()

    companion object {
        fun of(path: String): FileMetadata = FileMetadata(File(path))
    }
}
