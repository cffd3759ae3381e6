/*
 * Forwards the exception held by result to onError; run needs result to be a failure, because the
 * non-null assertion throws on a success.
 */
package com.norvitix.puremusic.media.playback2

internal class ErrorCallbackInvoker(
    private val onError: (Throwable) -> Unit,
    private val result: Result<*>,
) {
    fun run() {
        val e = result.exceptionOrNull()!!
        onError.invoke(e)
    }
}
