package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.statement.HttpResponse

/** Handles a register request that answered with a non-success HTTP status. */
internal suspend fun HttpErrorContinuation(
    host: LoginHost,
    response: HttpResponse,
) {
    // Loading is hidden before the message is shown.
    host.viewModel.hideLoading()
    // Only the numeric status is shown, for example "http code error:500".
    val errorMsg = "http code error:" + response.status.value
    RootMessenger.showInRoot(errorMsg)
}
