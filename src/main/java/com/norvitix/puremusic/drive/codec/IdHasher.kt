package com.norvitix.puremusic.drive.codec

import com.norvitix.puremusic.crypto.Md5Hasher

/**
 * The database id of a text key: [IdHasher.hashToLong] of the string.
 */
fun String.toHashIdForDB(): Long = IdHasher.hashToLong(this)

object IdHasher {
    fun hashToLong(value: String): Long {
        // Uses the first 8 MD5 bytes as a big-endian Long, so results can be negative; equal
        // strings always map to the same id.
        val bytes = Md5Hasher.md5Bytes(value)
        // First 8 digest bytes, big-endian
        var result = 0L
        for (i in 0 until 8) {
            result = (result shl 8) or (bytes[i].toLong() and 0xffL)
        }
        return result
    }
}
