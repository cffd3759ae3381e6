/*
 * Shows the failed Result's exception message in the root, or "login error" when there is no
 * exception or message.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.media.util.RootMessenger

internal class LoginErrorLambda(
    private val result: Result<*>
) {
    operator fun invoke() {
        RootMessenger.showInRoot(result.exceptionOrNull()?.message?:"login error")
    }
}
