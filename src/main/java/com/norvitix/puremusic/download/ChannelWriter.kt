/*
 * Adapts a Ktor byte channel to Coil's network response body, so the data can be written to an
 * Okio sink or straight to a file, and cancels the channel when closed.
 */
package com.norvitix.puremusic.download

import coil3.network.NetworkResponseBody
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import okio.BufferedSink
import okio.FileSystem
import okio.Path

/**
 * 从 Ktor [ByteReadChannel] 读取数据的响应体实现。
 * [close] 取消通道。
 */
internal class ChannelWriter(
    private val channel: ByteReadChannel,
) : NetworkResponseBody {

    override suspend fun writeTo(sink: BufferedSink) {
        channel.copyTo(sink)
    }

    override suspend fun writeTo(system: FileSystem, path: Path) {
        writeChannelToFile(channel, system, path)
    }

    override fun close() {
        channel.cancel()
    }
}
