/*
 * Suspend function object that hands its stored exception to the listener's onError when invoked
 * and leaves the scope argument unused.
 */
package com.norvitix.puremusic.util

import kotlinx.coroutines.CoroutineScope

internal class ErrorCallbackInvoker(private val callback: FileDownloader.DownloadListener, private val error: Exception) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.onError(error)
    }
}
