/*
 * Wraps Coil's network fetcher factory for http and https Uris. It fills in a disk cache key from
 * keyResolver when the request has none, then hands fetcher creation to the delegate.
 */
package com.norvitix.puremusic.download

import coil3.ImageLoader
import coil3.Uri
import coil3.fetch.Fetcher
import coil3.network.DeDupeConcurrentRequestStrategy
import coil3.network.NetworkFetcher
import coil3.request.Options

/**
 * 拦截 http/https 的 Uri：未设置 cacheKey 时通过 [keyResolver] 注入，再委托给 [delegate] 创建 Fetcher。
 */
class HttpSourceInterceptor(
    private val delegate: NetworkFetcher.Factory,
    private val keyResolver: (Uri, Options) -> String?,
) : Fetcher.Factory<Uri> {

    override fun create(
        data: Uri,
        requestCallback: Options,
        callback: ImageLoader,
    ): Fetcher? {
        val url = data
        // Returning null lets Coil try other fetcher factories for any scheme other than http and
        // https.
        if (url.scheme != "http" && url.scheme != "https") return null

        // 注入 cacheKey（如果还没有）
        var cb = requestCallback
        // An existing diskCacheKey is kept, and a null from keyResolver leaves Options unchanged.
        if (cb.diskCacheKey == null) {
            val key = keyResolver(url, cb)
            if (key != null) {
                cb = cb.copy(diskCacheKey = key)
            }
        }

        return delegate.create(url, cb, callback)
    }

    companion object {
        @JvmStatic
        val sharedCache = DeDupeConcurrentRequestStrategy()
    }
}
