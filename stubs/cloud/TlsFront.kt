// Part of the cloud stand-in (stubs/cloud): a TLS front on 127.0.0.1 that hands each connection to the plain-HTTP stand-in, so https addresses of the cloud providers reach it.
package standin.cloud

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

/**
 * Accepts TLS connections with the certificate in [keyStore] and pipes the decrypted bytes to the
 * stand-in's plain port. [prepare] makes the certificate (JDK keytool), the trust store holding it
 * and a hosts file for `-Djdk.net.hosts.file`.
 */
class TlsFront(private val keyStore: File, private val password: String = "changeit") {

    private var server: SSLServerSocket? = null

    fun start(port: Int, targetPort: Int): TlsFront {
        val ks = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password.toCharArray()) }
        val ctx = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        val s = ctx.serverSocketFactory.createServerSocket(port, 50, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
        server = s
        thread(isDaemon = true, name = "tls-front") {
            while (!s.isClosed) {
                val client = runCatching { s.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    runCatching {
                        val upstream = Socket("127.0.0.1", targetPort)
                        thread(isDaemon = true) { pipe(upstream.getInputStream(), client.getOutputStream(), client, upstream) }
                        pipe(client.getInputStream(), upstream.getOutputStream(), client, upstream)
                    }
                }
            }
        }
        return this
    }

    fun stop() {
        server?.close()
    }

    private fun pipe(input: InputStream, output: OutputStream, a: Socket, b: Socket) {
        try {
            val buf = ByteArray(16384)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                output.write(buf, 0, n)
                output.flush()
            }
        } catch (_: Exception) {
        } finally {
            runCatching { a.close() }
            runCatching { b.close() }
        }
    }

    companion object {
        /**
         * Writes into [work]: `hosts` mapping [hosts] to 127.0.0.1, `standin.p12` (a new self-signed
         * key for those names) and `truststore.p12` (its certificate), unless they are there already.
         */
        fun prepare(work: File, hosts: List<String>): TlsFront {
            val hostsFile = File(work, "hosts")
            val text = hosts.joinToString("\n") { "127.0.0.1 $it" } + "\n"
            // A certificate made for another list of host names is made again.
            val sameHosts = hostsFile.exists() && hostsFile.readText() == text
            hostsFile.writeText(text)
            val key = File(work, "standin.p12")
            val trust = File(work, "truststore.p12")
            if (!sameHosts || !key.exists() || !trust.exists()) {
                key.delete(); trust.delete()
                val keytool = File(System.getProperty("java.home"), "bin/keytool").path
                val cer = File(work, "standin.cer")
                run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=cloud stand-in", "-ext", "SAN=" + hosts.joinToString(",") { "dns:$it" },
                    "-keystore", key.path, "-storetype", "PKCS12", "-storepass", "changeit")
                run(keytool, "-exportcert", "-alias", "standin", "-keystore", key.path, "-storepass", "changeit", "-file", cer.path)
                run(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cer.path,
                    "-keystore", trust.path, "-storetype", "PKCS12", "-storepass", "changeit")
            }
            return TlsFront(key)
        }

        private fun run(vararg cmd: String) {
            val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
            val out = p.inputStream.readBytes().decodeToString()
            check(p.waitFor() == 0) { "${cmd[1]} failed: $out" }
        }
    }
}
