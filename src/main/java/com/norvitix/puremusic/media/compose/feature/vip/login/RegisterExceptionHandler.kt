/*
 * Handles a registration exception: calls setLoading on the root component, then shows the
 * exception's message.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal suspend fun registerExceptionHandler(
    viewModel: AccountSync,
    e: Exception,
) {
    viewModel.rootComponent.setLoading()
    RootMessenger.showInRoot("register error:" + e.message)
}
