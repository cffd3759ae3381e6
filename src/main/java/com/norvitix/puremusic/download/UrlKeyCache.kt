/*
 * Builds Coil cache keys by removing the sourceId parameter from web Uris, so one image reached
 * through different sources shares one key. Up to 100 results are remembered.
 */
package com.norvitix.puremusic.download

import androidx.collection.LruCache
import coil3.Uri
import coil3.key.Keyer
import coil3.request.Options
import io.ktor.http.URLBuilder

/**
 * 缓存 key 生成：去掉 http/https Uri 中的 sourceId 参数，以提升缓存命中率。
 */
class UrlKeyCache : Keyer<Uri> {

    private val urlCache = LruCache<Uri, String>(100)

    private val lock = Any()

    override fun key(url: Uri, callback: Options): String? {
        return synchronized(lock) {
            urlCache.get(url) ?: when {
                (url.scheme == "http" || url.scheme == "https") && url.query
                    ?.contains("sourceId") == true -> {
                    URLBuilder(url.toString()).apply {
                        parameters.remove("sourceId")
                    }.buildString().also { urlCache.put(url, it) }
                }
                else -> null
            }
        }
    }
}
