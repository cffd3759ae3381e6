/*
 * Wires an OkHttp builder to a TLS context whose only trust manager is the first X.509 manager
 * that the default factory yields; HttpClientProvider applies it to its long-timeout client.
 */
package com.norvitix.puremusic.util

import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object UnsafeSslConfig {
    // Uses the platform's default trust store; host names are checked by the client's default verifier.
    fun applyDefaultTrust(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(null as KeyStore?)
        }
        // first() throws if the factory offers no X.509 manager.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS").apply {
            // Null key managers mean that no client certificate is offered.
            init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        }
        return builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }
}
