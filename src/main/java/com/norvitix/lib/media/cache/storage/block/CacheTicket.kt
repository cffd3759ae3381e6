/*
 * Value holder pairing a media URL with an optional caller-chosen cache key.
 */
package com.norvitix.lib.media.cache.storage.block

/**
 * Identifies one cache entry: the media URL and, optionally, a key chosen by the caller.
 */
class CacheTicket(private val url: String, private val customKey: String? = null) {
    fun url(): String = url
    fun customKey(): String? = customKey
}
