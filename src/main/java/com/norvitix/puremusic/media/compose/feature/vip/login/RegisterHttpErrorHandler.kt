/*
 * Handles a registration response with an error status: calls setLoading on the root component
 * first, then shows the numeric HTTP status code to the user.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.statement.HttpResponse

internal suspend fun registerHttpErrorHandler(
    viewModel: AccountSync,
    response: HttpResponse,
) {
    viewModel.rootComponent.setLoading()
    RootMessenger.showInRoot("http code error:" + response.status.value)
}
