package com.norvitix.puremusic.download

import a.d.h
import a.i.f
import a.i.k
import a.v

/**
 * 拦截 http/https 的 Uri：未设置 cacheKey 时通过 [keyResolver] 注入，再委托给 [delegate] 创建 Fetcher。
 */
class HttpSourceInterceptor(
    private val delegate: k.a_2,
    private val keyResolver: (v, a.j.k) -> String?,
) : h.a_2<v> {

    /**
     * Returning null for any scheme but http or https leaves the Uri to other fetchers.
     */
    override fun a(
        data: v,
        requestCallback: a.j.k,
        callback: a.h,
    ): h? {
        val url = data
        if (url.b() != "http" && url.b() != "https") return null

        // 注入 cacheKey（如果还没有）
        var cb = requestCallback
        // A cacheKey already set on the request always wins; the resolver only runs when none is
        // present.
        if (cb.e == null) {
            val key = keyResolver(url, cb)
            if (key != null) {
                cb = cb.a(e = key)
            }
        }

        return delegate.a(url, cb, callback)
    }

    companion object {
        @JvmStatic
        val sharedCache = f()
    }
}
