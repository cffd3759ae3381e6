/*
 * Suspending callback that shows the user a load-failure message built from the exception's text.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import kotlinx.coroutines.CoroutineScope

internal class LogLoadFailureLambda(
    private val error: Exception,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the exception message is null, the string template inserts the text null.
        com.norvitix.puremusic.media.util.MessageUtils.showMessage("load fail: ${error.message}")
    }
}
