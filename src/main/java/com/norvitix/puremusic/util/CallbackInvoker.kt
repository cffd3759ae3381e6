/*
 * Suspend function object whose invocation calls the stored listener's onSuccess and ignores the
 * scope it receives.
 */
package com.norvitix.puremusic.util

import kotlinx.coroutines.CoroutineScope

internal class CallbackInvoker(private val callback: FileDownloader.DownloadListener) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.onSuccess()
    }
}
