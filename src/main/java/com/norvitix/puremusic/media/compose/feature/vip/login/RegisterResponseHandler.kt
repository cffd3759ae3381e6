/*
 * Applies a registration result: code 0 saves the token, then either stores the activation and
 * dispatches VIP events or opens the bind dialog; other codes show the server's message.
 * setLoading is called after either branch.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger

internal suspend fun registerResponseHandler(
    resp: RegisterResponse,
    viewModel: AccountSync,
) {
    if (resp.code == 0) {
        val data = resp.data!!
        AccountStore.saveToken(data.token)
        // An activation in the reply means the account already bought premium, so it is activated
        // without a bind dialog.
        if (data.activation != null) {
            viewModel.serverApi.saveActivation(data.activation)
            VipEventTracker.dispatch("account_login_success_and_vip")
            VipEventTracker.dispatch("vip_state_change")
            MessageUtils.showMessage("检测到你的账号已经购买高级版，自动激活")
        } else {
            AccountSync.AccountConflictRouter.showBindDialog(viewModel.rootComponent, viewModel.serverApi, data.token)
        }
        viewModel.rootComponent.onLoggedIn()
    } else {
        RootMessenger.showInRoot(resp.errorMsg ?: "register error")
    }
    viewModel.rootComponent.setLoading()
}
