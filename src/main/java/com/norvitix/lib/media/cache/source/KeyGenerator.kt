/*
 * Single-method contract mapping a media URL string to the cache key string.
 */
package com.norvitix.lib.media.cache.source

/**
 * Maps a media URL to the key its cache entry is stored under.
 */
fun interface KeyGenerator {
    fun generateKey(originalUrl: String): String
}
