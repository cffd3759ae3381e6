/*
 * Streams an HTTP response body into a file when the status is 2xx, while any other status is
 * reported through HttpErrorLogger on the main dispatcher.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

internal object ResponseBodyWriter {

    /**
     * Returns false for a non-2xx status without touching path, and true after the body is copied.
     */
    suspend fun write(response: HttpResponse, path: String): Boolean {

        if (response.status.value !in 200..299) {
            withContext(Dispatchers.Main) {
                HttpErrorLogger.log(response)
            }
            return false
        } else {

            FileSystem.SYSTEM.sink(path.toPath()).buffer().use { sink ->
                val channel = response.body<ByteReadChannel>()
                val buffer = ByteArray(4096)
                // Copies in 4096-byte chunks until the channel closes or readAvailable returns -1,
                // and use then closes and flushes the sink.
                while (!channel.isClosedForRead) {
                    val bytesRead = channel.readAvailable(buffer, 0, buffer.size)
                    if (bytesRead == -1) break
                    sink.write(buffer, 0, bytesRead)
                }
            }

            return true
        }
    }

}
