/*
 * Builds Ktor OkHttp engine factories that start from the shared OkHttp client and apply
 * per-caller timeouts. createEngine passes its three timeouts to configureOkHttpBuilder. That
 * function sets the preconfigured client, turns on connection retries and redirects, applies the
 * timeouts and then applies OkHttpDefaults.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.HttpClientProvider
import com.norvitix.puremusic.util.OkHttpDefaults
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.config
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import java.util.concurrent.TimeUnit

internal object HttpEngines {

    /**
     * 创建 HTTP 引擎
     */
    fun createEngine(
        writeTimeout: Long,
        readTimeout: Long,
        connectTimeout: Long,
        retryOnConnectionFailure: Boolean = true
    ): HttpClientEngineFactory<*> {
        return OkHttp.config {
            configureOkHttpBuilder(
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                writeTimeout = writeTimeout,
                skipDefaults = false,
            )
        }
    }

    /**
     * 内部函数：配置 OkHttp Builder
     */
    private fun OkHttpConfig.configureOkHttpBuilder(
        connectTimeout: Long,
        readTimeout: Long,
        writeTimeout: Long,
        skipDefaults: Boolean,
    ) {
        // The config block below adjusts a builder derived from this shared client, so the shared
        // client's other settings carry over.
        preconfigured = HttpClientProvider.getInstance().getClient()
        config {
            retryOnConnectionFailure(true)
            followRedirects(true)

            // Values are in milliseconds, so 20_000 gives a 20-second timeout.
            connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)

            if (!skipDefaults) {
                OkHttpDefaults.applyTo(this)
            }
        }
    }
}
