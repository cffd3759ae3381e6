/*
 * Maps an IOException to a status. Anything already a CacheHttpException keeps its own code;
 * timeouts become 504 and other failures 502, with the operation name and the original message
 * kept.
 */
package com.norvitix.lib.media.cache.http

import com.norvitix.lib.media.cache.error.CacheHttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns IO failures met while opening or reading an upstream into [CacheHttpException]s, so the
 * proxy can answer the player with a status instead of dropping the connection.
 */
object ComposableLambdas {
    /** Operation types: opening the upstream, reading its body. */
    const val TYPE_OPEN = 1
    const val TYPE_READ = 2

    /**
     * A timeout becomes 504, anything else 502; [type] says which operation failed and is kept in
     * the message.
     */
    fun fromIOException(e: IOException, type: Int): CacheHttpException {
        if (e is CacheHttpException) return e
        val code = when (e) {
            is SocketTimeoutException -> 504
            is UnknownHostException -> 502
            else -> if (e.javaClass.simpleName.contains("Timeout")) 504 else 502
        }
        // Any type other than TYPE_OPEN is reported as read.
        val op = if (type == TYPE_OPEN) "open" else "read"
        return CacheHttpException(code, "upstream $op failed: ${e.message}", e)
    }
}
