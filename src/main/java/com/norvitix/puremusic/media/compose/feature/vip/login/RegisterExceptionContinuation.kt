package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

/** Handles a register request that failed with an exception. */
internal suspend fun RegisterExceptionContinuation(
    error: Exception,
    host: LoginHost,
) {
    // A null exception message prints as the text "null".
    RootMessenger.showInRoot("reset password error:${error.message}")
    host.viewModel.hideLoading()
}
