/*
 * Holds one process-wide OkHttp client, built on demand, plus a variant with longer timeouts
 * derived from it. Every request passes through intercept, and the variant starts from the base
 * client's settings before adding its own timeouts and TLS setup.
 */
package com.norvitix.puremusic.util

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpClientProvider private constructor() {

    companion object {
        private val instance = HttpClientProvider()
        fun getInstance(): HttpClientProvider = instance

        /**
         * Anything thrown that is not an IOException is rethrown wrapped in one, so callers only
         * have to handle the exception type that OkHttp calls declare.
         */
        private fun intercept(chain: Interceptor.Chain): Response {
            try {
                return chain.proceed(chain.request())
            } catch (e: Throwable) {
                if (e is IOException) {
                    throw e
                } else {
                    throw IOException(e)
                }
            }
        }
    }

    private var client: OkHttpClient? = null
    private var longTimeoutClient: OkHttpClient? = null

    fun init(debug: Boolean) {
        val builder = OkHttpClient.Builder()
            .addInterceptor(::intercept)
            .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        client = builder.build()
    }

    /**
     * Built by init; when the program's start has not called init, the first call builds it.
     */
    fun getClient(): OkHttpClient {
        if (client == null) init(false)
        return client!!
    }

    fun getLongTimeoutClient(): OkHttpClient {
        if (longTimeoutClient == null) {
            val base = getClient()
            // newBuilder keeps the base client's interceptor and protocols; the 20-second read and
            // connect timeouts and the 10-second write timeout replace the base client's values.
            val builder = base.newBuilder()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
            longTimeoutClient = UnsafeSslConfig.applyDefaultTrust(builder).build()
        }
        return longTimeoutClient!!
    }
}
