/*
 * Shows the resynchronize hint in the root when launched. It holds no state and ignores the scope,
 * so every instance behaves the same.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.resynchronizeHint
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.showInRoot
import kotlinx.coroutines.CoroutineScope

internal class ShowEmptyMessageLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        showInRoot(resolveString(Res.string.resynchronizeHint))
    }
}
