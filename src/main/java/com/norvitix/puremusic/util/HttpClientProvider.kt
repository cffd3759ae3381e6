package com.norvitix.puremusic.util

import b.y
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpClientProvider private constructor() {

    companion object {
        private val instance = HttpClientProvider()
        fun getInstance(): HttpClientProvider = instance

        /**
         * Any failure that is not an IOException is rethrown wrapped in one, so callers only
         * handle IOException.
         */
        private fun intercept(chain: y.a_2): b.J {
            try {
                return chain.a(chain.a())
            } catch (e: Throwable) {
                if (e is IOException) {
                    throw e
                } else {
                    throw IOException(e)
                }
            }
        }
    }

    private var client: b.A? = null
    private var longTimeoutClient: b.A? = null

    fun init(debug: Boolean) {
        val builder = b.A.a_2()
            .a(::intercept)
            .a(listOf(b.B.c, b.B.e))
        client = builder.H()
    }

    /**
     * init must be called first; otherwise this throws NullPointerException.
     */
    fun getClient(): b.A = client!!

    fun getLongTimeoutClient(): b.A {
        // Built once from client on first use, then reused.
        if (longTimeoutClient == null) {
            val base = client!!
            val builder = base.G()
                .b(20, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .a(20, TimeUnit.SECONDS)
            longTimeoutClient = UnsafeSslConfig.applyUnsafeSsl(builder).H()
        }
        return longTimeoutClient!!
    }
}
