package com.norvitix.lib.server.http.io

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.readLine
import kotlinx.coroutines.withTimeout

/**
 * A [ByteReadChannel] whose every read fails with a timeout after [timeoutMillis], so a silent
 * client cannot hold a server coroutine forever.
 */
class TimedByteReadChannel(
    private val channel: ByteReadChannel,
    private val timeoutMillis: Long,
) {
    /** The next line without its line break, or null at the end of the stream. */
    suspend fun readLine(): String? = withTimeout(timeoutMillis) { channel.readLine() }

    /** Reads up to [length] bytes into [buffer]; -1 at the end of the stream. */
    suspend fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        withTimeout(timeoutMillis) { channel.readAvailable(buffer, offset, length) }
}
