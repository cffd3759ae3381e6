/*
 * Streams the body of a successful HTTP response into a local file. It works as a suspend callback
 * that receives the response. It checks the status, opens a buffered sink on the file's path and
 * copies the body in 4096-byte chunks. When the length is known, it reports a percentage to the
 * reporter at most about once a second.
 */
package com.norvitix.puremusic.media.fast.subsonic

import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.media.util.LocalFile
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import kotlin.time.Clock
import okio.FileSystem
import okio.buffer

class DownloadLambda(private val downloadTask: LocalFile, private val logger: ScanReporter) : suspend (HttpResponse) -> Unit {
    override suspend fun invoke(response: HttpResponse) {
        val code = response.status.value
        // Any status outside 2xx throws before the sink is opened, so the target file is never
        // touched.
        if (code !in 200..<300) {
            throw IllegalStateException("down load error ${response.status.value}")
        }
        val sink = FileSystem.SYSTEM.sink(downloadTask.getOkioPath()).buffer()
        val contentLength = response.contentLength()
        try {
            var bytesProcessed = 0L
            val input = response.body<ByteReadChannel>()
            val buffer = ByteArray(4096)
            var lastReportTime = 0L
            while (!input.isClosedForRead) {
                val bytesRead = input.readAvailable(buffer, 0, buffer.size)
                // A count of -1 marks the end of the stream, while a zero count just loops again
                // as long as the channel stays open.
                if (bytesRead == -1) break
                if (bytesRead > 0) {
                    sink.write(buffer, 0, bytesRead)
                    bytesProcessed += bytesRead

                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    // Progress is reported only when the length is known and positive. Because
                    // lastReportTime starts at 0, the first written chunk always reports. For
                    // example, 1048576 of 4194304 bytes logs download 25.0%.
                    if (contentLength != null && contentLength > 0 && currentTime - lastReportTime > 1000) {
                        // Report progress
                        logger.onMessage("download ${bytesProcessed * 100f / contentLength.toFloat()}%")
                        lastReportTime = currentTime
                    }
                }
            }
        } finally {
            // Closing in finally flushes the buffered bytes and releases the file even when
            // reading throws.
            sink.close()
        }
    }
}
