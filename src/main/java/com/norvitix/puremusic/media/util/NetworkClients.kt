package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal object NetworkClients {

    /**
     * Unknown response fields are skipped instead of failing decoding. With explicitNulls off, a
     * missing nullable field decodes as null and null values are left out when encoding.
     */
    val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    // -------- 三个共享 Client --------

    // --- Default Client ---
    val client: HttpClient = HttpClient(
        HttpEngines.createEngine(
            readTimeout = 20_000,
            writeTimeout = 20_000,
            connectTimeout = 10_000
        )
    ) {
        // Lambda 中直接调用配置函数
        configureDefaultClient(this)
    }

    // --- Short Timeout Client ---
    val shortTimeoutClient: HttpClient = HttpClient(
        HttpEngines.createEngine(
            readTimeout = 3_000,
            writeTimeout = 3_000,
            connectTimeout = 3_000
        )
    ) {
        configureShortClient(this)
    }

    // --- Long Timeout Client ---
    val longTimeoutClient: HttpClient = HttpClient(
        HttpEngines.createEngine(
            readTimeout = 20_000,
            writeTimeout = 20_000,
            connectTimeout = 10_000
        )
    ) {
        // No plugins are installed, so neither JSON decoding nor logging is available on this
        // client.
        configureLongClient(this)
    }

    // 创建带 Json 序列化的新 Client（超时固定为 5 秒）
    fun createClient(timeoutMillis: Long): HttpClient = HttpClient(
        HttpEngines.createEngine(
            readTimeout = 5_000,
            writeTimeout = 5_000,
            connectTimeout = 5_000
        )
    ) {
        // Each call builds a new engine and client with 5-second timeouts and JSON negotiation
        // that uses the shared json instance.
        configureLongClientNegotiation(this)
        // Its own dispatcher and pool: the engine starts from the shared OkHttp client, and closing
        // this one (as its caller does) would shut down the shared client's threads for every client.
        engine { (this as? io.ktor.client.engine.okhttp.OkHttpConfig)?.config { dispatcher(okhttp3.Dispatcher()); connectionPool(okhttp3.ConnectionPool()) } }
    }

    /**
     * Default Client (20s Timeout)
     */
    private fun configureDefaultClient(config: HttpClientConfig<*>) {
        // 安装 Json 序列化
        config.install(ContentNegotiation) {
            json(json)
        }

        // 日志
        if (!BuildFlags.isEnabled) {
            // Logging is installed only when BuildFlags.isEnabled is false and the platform code
            // is not 1. LogLevel.ALL below writes headers and bodies to Logger2.
            if (PlatformUtils.getPlatformCode() != 1) {
                config.install(Logging) {
                    logger = object : Logger {
                        override fun log(message: String) {
                            Logger2.log("HTTP Client", message)
                        }
                    }
                    level = LogLevel.ALL
                }
            }
        }
    }

    /**
     * Short Timeout Client (3s Timeout)
     */
    private fun configureShortClient(config: HttpClientConfig<*>) {
        // 只配置日志
        if (!BuildFlags.isEnabled) {
            // This client installs no ContentNegotiation, so its responses cannot be decoded into
            // typed objects through json and must be read raw.
            config.install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        Logger2.log("HTTP Client", message)
                    }
                }
                level = LogLevel.ALL
            }
        }
    }

    /**
     * Long Timeout Client (20s Timeout)
     */
    private fun configureLongClient(config: HttpClientConfig<*>) {
        // 不安装任何插件
    }

    private fun configureShortNegotiation(config: ContentNegotiationConfig) {
        config.json(json)
    }

    private fun configureLongClientNegotiation(config: HttpClientConfig<*>) {
        config.install(ContentNegotiation) {
            configureShortNegotiation(this)
        }
    }
}

/**
 * The shared clients under the name some drive code uses (`HttpClients.client`).
 */
internal typealias HttpClients = NetworkClients
