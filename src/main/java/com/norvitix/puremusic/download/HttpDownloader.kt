/*
 * Maps upload-style request descriptions onto Ktor requests and turns Ktor responses into Coil
 * network responses, with each body streamed through a ChannelWriter. Header maps are appended to
 * a Ktor builder. Response bodies can be copied in 8 KiB chunks into an Okio sink or file. A
 * semaphore guard can be released immediately or after a delay, and is skipped once it is marked
 * released.
 */
package com.norvitix.puremusic.download

import coil3.network.NetworkHeaders
import coil3.network.NetworkResponse
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.UploadRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readFully
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.FileSystem
import okio.Path
import okio.buffer

internal fun HttpRequestBuilder.applyRequest(request: UploadRequest, folder: Folder) {
    url.takeFrom(request.url)
    request.headers.forEach { (name, value) ->
        headers[name] = value
    }
    val size = request.size
    // A Range header is added only for type 6 folders with a positive size. For example, size 1000
    // gives "bytes=0-999", while a null or zero size sends no Range.
    if (folder.type == 6 && size != null && size > 0) {
        headers[HttpHeaders.Range] = "bytes=0-${size - 1}"
    }
    // Every request takes its method from the request name; a request with a body also sends that
    // body.
    if (request.body != null) {
        method = HttpMethod.parse(request.name)
        setBody(request.body)
    } else {
        method = HttpMethod.parse(request.name)
    }
}

/**
 * append adds to any values already present for a key instead of replacing them.
 */
internal fun HeadersBuilder.appendHeaders(map: Map<String, String>) {
    for ((key, value) in map) {
        append(key, value)
    }
}

/**
 * Both overloads erase to the same JVM signature, so this one needs a distinct JVM name.
 */
@JvmName("appendHeaderLists")
internal fun HeadersBuilder.appendHeaders(map: Map<String, List<String>>) {
    for ((key, values) in map) {
        appendAll(key, values)
    }
}

internal fun SemaphoreGuard?.releaseAfterDelay(delayMillis: Long) {
    val guard = this ?: return
    if (guard.isReleased()) {
        return
    }
    // The guard is marked before the permit is released, so a repeated call returns early and does
    // not release a second permit.
    guard.markReleased(true)
    if (delayMillis <= 0L) {
        // Failures from release, such as kotlinx Semaphore rejecting more releases than acquires,
        // are discarded.
        runCatching {
            guard.getSemaphore().release()
        }
    } else {
        // The caller returns at once, and the permit stays held for delayMillis inside a
        // background coroutine.
        GlobalScope.launch(Dispatchers.Default) {
            delay(delayMillis)
            runCatching {
                guard.getSemaphore().release()
            }
        }
    }
}

internal suspend fun HttpResponse.fetchResponse(): NetworkResponse {
    val code = status.value
    if (code in 200..299) {
        val contentType = contentType()?.toString()
        // The type is compared as a whole string, so a type carrying parameters such as a charset
        // does not match and keeps its real status.
        if (!contentType.isNullOrEmpty() &&
            (contentType == "application/xml" || contentType == "application/json" || contentType == "text/plain")
        ) {
            val contentDisposition = headers[HttpHeaders.ContentDisposition]
            // A successful text reply that is not a file attachment is reported as not found.
            if (contentDisposition.isNullOrEmpty() ||
                (!contentDisposition.contains("filename=") && !contentDisposition.contains("filename*")
                        && !contentDisposition.contains("attachment"))
            ) {
                val startAt = requestTime.timestamp
                val completedAt = responseTime.timestamp
                return NetworkResponse(
                    404,
                    startAt,
                    completedAt,
                    headers.toHeaderMap(),
                    ChannelWriter(bodyAsChannel()),
                    this
                )
            }
        }
    }
    // Non-2xx codes and all other replies pass through with their real status code.
    val startAt = requestTime.timestamp
    val completedAt = responseTime.timestamp
    return NetworkResponse(
        code,
        startAt,
        completedAt,
        headers.toHeaderMap(),
        ChannelWriter(bodyAsChannel()),
        this,
    )
}

private fun Headers.toHeaderMap(): NetworkHeaders {
    val builder = NetworkHeaders.Builder()
    // set stores every value of a repeated header as one list under its key.
    for ((key, values) in entries()) {
        builder.set(key, values)
    }
    return builder.build()
}

internal suspend fun writeChannelToFile(channel: ByteReadChannel, fs: FileSystem, path: Path) {
    // With mustCreate false, an existing file is replaced. use closes the sink even if the copy
    // throws.
    fs.sink(path, mustCreate = false).buffer().use { sink ->
        channel.copyTo(sink)
    }
}

internal suspend fun ByteReadChannel.copyTo(sink: BufferedSink) {
    val buffer = ByteArray(8 * 1024)
    // Each pass reads at most 8 KiB, so a 20 KiB body is written as chunks of 8, 8 and 4 KiB.
    while (!isClosedForRead) {
        val packet = readRemaining(buffer.size.toLong())
        if (packet.exhausted()) {
            break
        }
        val remaining = packet.remaining.toInt()
        packet.readFully(buffer, 0, remaining)
        sink.write(buffer, 0, remaining)
    }
    // A channel closed with a cause rethrows that cause after the loop, so a broken stream fails
    // instead of ending quietly.
    closedCause?.let { throw it }
}
