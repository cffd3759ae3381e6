package com.norvitix.puremusic.download

import a.j.k
import a.v
import androidx.a.A
import io.ktor.http.URLBuilder

/**
 * 缓存 key 生成：去掉 http/https Uri 中的 sourceId 参数，以提升缓存命中率。
 */
class UrlKeyCache : a.f.b_2 {

    private val urlCache = A<v, String>(100)

    private val lock = Any()

    /**
     * The lookup and the insert run under one lock, so concurrent callers see a consistent cache.
     */
    override fun a(url: v, callback: k): String? {
        return synchronized(lock) {
            // Uris without a sourceId query get null and are not cached, so each such call
            // rebuilds the check.
            urlCache.get(url) ?: when {
                (url.b() == "http" || url.b() == "https") && url.d()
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
