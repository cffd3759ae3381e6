/*
 * Applies a bind server reply: code 0 stores the token and, with activation present, saves it,
 * signals a VIP state change and refreshes bind info; other codes show the error text.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker
import com.norvitix.puremusic.media.util.RootMessenger

internal fun loginSuccessHandler(viewModel: VipBindViewModel, response: RegisterResponse) {
    viewModel.loading.value = false
    if (response.code == 0) {
        // Code 0 is taken to mean data is present; a null data throws here.
        val data = response.data!!
        viewModel.token.value = data.token
        if (data.activation != null) {
            viewModel.api.saveActivation(data.activation)
            VipEventTracker.dispatch("vip_state_change")
            viewModel.refreshBindInfo(data.token)
        }
    } else {
        // A 403 also clears the saved token and navigates before the message shows.
        if (response.code == 403) {
            AccountStore.clearToken()
            viewModel.root.navigateTo()
        }
        RootMessenger.showInRoot(response.errorMsg ?: "get account error")
    }
}
