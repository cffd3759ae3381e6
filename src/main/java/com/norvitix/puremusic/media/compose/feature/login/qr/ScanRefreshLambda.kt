/*
 * Suspend function object that ignores its scope argument and calls refresh on the presenter's
 * controller.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import kotlinx.coroutines.CoroutineScope

internal class ScanRefreshLambda(
    private val viewModel: LoginPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.controller().refresh()
    }
}
