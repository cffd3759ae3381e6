/*
 * Parses one HTTP/1.x request from a timed channel into state that the rest of the class exposes.
 * readRequest must run before any getter and should run once per request. It fills method and path
 * from the request line, then the query parameters, then the lower-cased headers, then the body.
 * For form-encoded bodies it merges the form fields into the same parameter map. The companion
 * builds plain-text status responses that close the connection, with reason supplying the status
 * phrase.
 */
package com.norvitix.lib.server.http.request

import com.norvitix.lib.server.http.io.TimedByteReadChannel
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLDecoder

/**
 * Reads one HTTP/1.x request (request line, headers, and a body of Content-Length bytes) from a
 * socket for the app's small loopback servers, and gives its method, path, query parameters and
 * headers.
 */
class HttpRequestHandler(private val input: TimedByteReadChannel) {

    var method: String? = null
        private set
    var path: String? = null
        private set
    /**
     * Query parameters go in first, then form fields. A later key overwrites an earlier one, so a
     * form field replaces a query field of the same name.
     */
    private val params = LinkedHashMap<String, String>()
    /**
     * Keys are stored lower-cased so header lookups ignore case; a repeated header keeps only its
     * last value.
     */
    private val headerMap = LinkedHashMap<String, String>()
    var body: ByteArray = ByteArray(0)
        private set

    /** Reads the request; fails with IOException on a closed or malformed request. */
    suspend fun readRequest() {
        val line = input.readLine() ?: throw IOException("connection closed before the request")
        // "GET /a%20b?x=1 HTTP/1.1" splits into GET, /a%20b?x=1 and HTTP/1.1. The version part is
        // never checked, and anything past the target is ignored.
        val parts = line.trim().split(' ')
        if (parts.size < 2) throw IOException("bad request line: $line")
        method = parts[0].uppercase()
        val target = parts[1]
        // URLDecoder also turns '+' into a space, so /a+b becomes the path "/a b".
        path = decode(target.substringBefore('?'))
        if ('?' in target) parseQuery(target.substringAfter('?'))
        while (true) {
            val h = input.readLine() ?: break
            if (h.isEmpty()) break
            val colon = h.indexOf(':')
            // Lines without a colon, or starting with one, are skipped.
            if (colon > 0) headerMap[h.substring(0, colon).trim().lowercase()] = h.substring(colon + 1).trim()
        }
        // A missing or non-numeric Content-Length counts as zero, which leaves the body empty.
        val length = header("Content-Length")?.toIntOrNull() ?: 0
        if (length > 0) {
            val out = ByteArrayOutputStream()
            val data = ByteArray(minOf(length, DEFAULT_BUFFER_SIZE))
            var read = 0
            while (read < length) {
                val n = input.read(data, 0, minOf(data.size, length - read))
                // If the peer closes early, body holds only the bytes that arrived.
                if (n < 0) break
                out.write(data, 0, n)
                read += n
            }
            body = out.toByteArray()
            if (header("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                parseQuery(body.decodeToString())
            }
        }
    }

    /** The query (or form) parameter [name], decoded; null when absent. */
    fun param(name: String): String? = params[name]

    /** The header [name], case-insensitive; null when absent. */
    fun header(name: String): String? = headerMap[name.lowercase()]

    fun headers(): Map<String, String> = headerMap

    private fun parseQuery(query: String) {
        query.split('&').filter { it.isNotEmpty() }.forEach {
            val k = decode(it.substringBefore('='))
            val v = if ('=' in it) decode(it.substringAfter('=')) else ""
            params[k] = v
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    companion object {
        fun reason(code: Int): String = when (code) {
            200 -> "OK"
            206 -> "Partial Content"
            400 -> "Bad Request"
            401 -> "Unauthorized"
            403 -> "Forbidden"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            416 -> "Range Not Satisfiable"
            500 -> "Internal Server Error"
            502 -> "Bad Gateway"
            503 -> "Service Unavailable"
            504 -> "Gateway Timeout"
            505 -> "HTTP Version Not Supported"
            else -> "Status"
        }

        /** A whole response with status [code], a short text body, and the connection closed. */
        fun statusText(code: Int, message: String = reason(code)): String {
            // Content-Length counts the UTF-8 bytes of message, not its characters. The status
            // line always uses reason(code), whatever message says.
            val body = message.toByteArray()
            return "HTTP/1.1 $code ${reason(code)}\r\n" +
                "Content-Type: text/plain; charset=utf-8\r\n" +
                "Content-Length: ${body.size}\r\n" +
                "Connection: close\r\n\r\n" + message
        }
    }
}
