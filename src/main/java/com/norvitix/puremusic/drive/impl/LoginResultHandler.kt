/*
 * Handles a finished login as a suspend function of a coroutine scope. On success it saves the
 * token through AliDriveProvider, and on failure it shows the error in the root. Either way, it
 * then closes the auth session named by the pending action.
 */
package com.norvitix.puremusic.drive.impl

import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.RootMessenger
import kotlinx.coroutines.CoroutineScope

/** Passes a successful login token on or shows the error, then updates the root session. */
internal class LoginResultHandler(
    private val loginResult: Result<Auth2Token>,
    private val navigator: RootComponent,
    private val pendingAction: AuthSession,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Closing the session runs after both branches and needs the navigator to be a
     * DefaultRootComponent, or the cast throws.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (loginResult.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked first.
            AliDriveProvider.saveToken(
                navigator,
                16,
                loginResult.getOrThrow(),
            )
        } else {
            // Uses a fixed text when the failure has no message.
            val message = loginResult.exceptionOrNull()?.message ?: "login error"
            RootMessenger.showInRoot(message)
        }
        (navigator as DefaultRootComponent).closeAuthSession(pendingAction.sessionId)
    }
}
