package com.norvitix.puremusic.util

object HashIdGenerator {
    fun buildHashId(path: String, fileSize: Int, fileLastModifyTime: String): Long {
        // Changing size or modify time gives a different id for the same path.
        return com.norvitix.puremusic.drive.codec.IdHasher.hashToLong("$path-$fileSize-$fileLastModifyTime")
    }
}
