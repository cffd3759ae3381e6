/*
 * Carries the root, a drive type and a token into a coroutine launched on the main dispatcher by
 * AliDriveProvider.saveToken. invoke ignores its scope and calls showDriveAuth once.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import kotlinx.coroutines.CoroutineScope

/**
 * A suspend block that passes the stored code and token to the root's login handler.
 */
class ShowDriveAuthAction(
    private val root: RootComponent,
    private val code: Int,
    private val token: Auth2Token,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The third argument is always null here.
        root.showDriveAuth(code, token, null)
    }
}
