/*
 * Streams an HTTP download into a DownloadSink through the shared OkHttp client from
 * HttpClientProvider, asynchronously via enqueue. Sink callbacks run on OkHttp's callback thread,
 * while each DownloadListener callback is launched on Dispatchers.Main in the caller's scope, so a
 * cancelled scope drops them. On a good response the body is copied with throttled progress, then
 * the sink and the listener hear of completion.
 */
package com.norvitix.puremusic.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.roundToInt

object FileDownloader {

    interface DownloadListener {
        fun onSuccess()
        fun onError(e: Exception)
        fun onProgress(progress: Int)
    }

    fun downloadFile(
        url: String,
        sink: DownloadSink,
        totalSize: Long,
        listener: DownloadListener,
        scope: CoroutineScope
    ) {
        val request = Request.Builder().url(url).build()
        HttpClientProvider.getInstance().getClient().newCall(request).enqueue(object : Callback {
            // Handles network failures and, through the catch below, bad statuses and I/O errors
            // while opening or copying; the sink is told first, synchronously, before the
            // listener.
            override fun onFailure(call: Call, e: IOException) {
                sink.onDownloadFailed()
                scope.launch(Dispatchers.Main) {
                    listener.onError(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A bad status, a failed open or a failed copy goes to onFailure, so the sink and
                // the listener both hear about it.
                try {
                    if (!response.isSuccessful) {
                        throw IOException("Failed to download file: $response")
                    }
                    val outputStream = sink.openOutputStream()
                    try {
                        // A null body copies nothing and still ends as a success.
                        response.body?.let { body ->
                            val actualLength = body.contentLength()
                            // 响应未给出长度时使用调用方传入的总大小
                            val total = if (actualLength != -1L) actualLength else totalSize
                            // Example: a chunked response reports -1, so a caller-passed totalSize
                            // of 5000000 becomes the progress denominator.
                            copyWithProgress(body.byteStream(), outputStream, total, listener, scope)
                        }
                    } finally {
                        outputStream.close()
                    }
                } catch (e: IOException) {
                    // The inner finally has already closed the stream, and the outer finally
                    // closes the response before this return takes effect.
                    onFailure(call, e)
                    return
                } finally {
                    response.close()
                }
                // Completion is reported only after the stream and response are closed; if
                // onDownloadComplete throws, the listener gets onError instead of onSuccess and
                // the sink hears nothing more.
                try {
                    // 下载完成后通知
                    sink.onDownloadComplete()
                    // 切换到主线程回调
                    scope.launch(Dispatchers.Main) {
                        listener.onSuccess()
                    }
                } catch (e: Exception) {
                    scope.launch(Dispatchers.Main) {
                        listener.onError(e)
                    }
                }
            }
        })
    }

    private fun copyWithProgress(
        inputStream: InputStream,
        outputStream: OutputStream,
        totalSize: Long,
        listener: DownloadListener,
        scope: CoroutineScope
    ) {
        val buffer = ByteArray(8192)
        var bytesRead: Int
        var totalRead = 0L
        // Starting at 0 means the first chunk always sends a progress update.
        var lastProgressTime = 0L

        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
            totalRead += bytesRead

            // Example: 4096 bytes read of 8192 gives 50.
            val progress = ((totalRead.toFloat() / totalSize) * 100).roundToInt()

            // 每1秒回调进度
            val currentTime = System.currentTimeMillis()
            // Progress is throttled to about once a second; the last chunk (100) is always sent.
            if (currentTime - lastProgressTime > 1000 || totalRead == totalSize) {
                lastProgressTime = currentTime
                scope.launch(Dispatchers.Main) {
                    listener.onProgress(progress)
                }
            }
        }
    }
}
