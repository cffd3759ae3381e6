package com.norvitix.puremusic.crypto

import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.MD5

/**
 * MD5 digests for ids and cache keys.
 */
object Md5Hasher {
    /**
     * Hashes the string's bytes from toByteArray (UTF-8 by default) and returns the 16-byte digest.
     */
    fun md5Bytes(s: String): ByteArray {
        return MD5.digest(s.toByteArray()).bytes
    }
}
