/*
 * Wraps a ranged HTTP response so metadata readers can parse it as a MetaSource whose positions
 * are whole-file offsets starting at offset. readFileSource opens the body channel and remembers
 * it. That lets close, called directly or through use, cancel whatever part of the body the reader
 * did not consume.
 */
package com.norvitix.metadata.core.reader.dsf

import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel

/**
 * The body of a ranged response that starts at [offset] of a remote file, read as a MetaSource
 * whose positions are offsets in the whole file. Closing it drops the rest of the body.
 */
class RemoteRandomAccess(private val response: HttpResponse, private val offset: Long) : AutoCloseable {

    private var channel: ByteReadChannel? = null

    suspend fun <T> readFileSource(block: suspend MetaSource.() -> T): T {
        val channel = response.bodyAsChannel().also { this.channel = it }
        return ChannelSource(channel, offset).block()
    }

    /**
     * Runs [block] with this object as receiver and closes it afterwards, even on failure.
     */
    suspend fun <R> use(block: suspend RemoteRandomAccess.(RemoteRandomAccess) -> R): R {
        try {
            return block(this)
        } finally {
            close()
        }
    }

    override fun close() {
        // Before readFileSource has run there is no channel, and closing does nothing.
        channel?.cancel()
    }
}
