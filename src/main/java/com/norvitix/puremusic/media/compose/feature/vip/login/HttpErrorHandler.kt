/*
 * Ends a failed bind request and reports its HTTP status code through the root messenger.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.statement.HttpResponse

internal fun httpErrorHandler(viewModel: VipBindViewModel, httpResponse: HttpResponse) {
    // Only a 403 clears the saved token and calls root navigation; other codes are just reported.
    if (httpResponse.status.value == 403) {
        AccountStore.clearToken()
        viewModel.root.navigateTo()
    }
    viewModel.loading.value = false
    RootMessenger.showInRoot("http code error:" + httpResponse.status.value)
}
