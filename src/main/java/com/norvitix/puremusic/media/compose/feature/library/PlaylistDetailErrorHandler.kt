/*
 * Shows the message of the Result's exception through MessageUtils.showMessage and ignores the
 * scope. A successful Result, or an exception with no message, shows the fixed fallback text.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.util.MessageUtils
import kotlinx.coroutines.CoroutineScope

internal class PlaylistDetailErrorHandler(
    private val result: Result<*>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val error = result.exceptionOrNull()
        MessageUtils.showMessage(error?.message ?: "get playlist detail failed")
    }
}
