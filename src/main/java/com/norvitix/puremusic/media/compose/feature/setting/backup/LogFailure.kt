/*
 * Coroutine block that shows "fail: " followed by the caught exception's message, which prints as
 * null when absent.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.util.MessageUtils
import kotlinx.coroutines.CoroutineScope

internal class LogFailure(
    private val e: Exception,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MessageUtils.showMessage("fail: " + e.message)
    }
}
