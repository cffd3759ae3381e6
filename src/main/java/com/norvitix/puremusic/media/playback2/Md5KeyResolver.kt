/*
 * Builds the cache key as the lowercase hex MD5 of the UTF-8 bytes of the URL after sourceId is
 * stripped. URLs that differ only in sourceId therefore share one 32-character key.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.media.cache.source.KeyGenerator
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray
import korlibs.crypto.md5

/**
 * 以去掉 sourceId 后 URL 的 md5 作为缓存 key
 */
class Md5KeyResolver(
    private val urlNormalizer: CacheDirs.UrlNormalizer
) : KeyGenerator {
    override fun generateKey(originalUrl: String) : String {
        val normalized = urlNormalizer.generateKey(originalUrl)
        return normalized.toByteArray(Charsets.UTF8).md5().hexLower
    }
}
