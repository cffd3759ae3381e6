/*
 * A nonzero code only shows the server message or a fallback; code 0 stores the token, refreshes
 * the account, then applies the bundled activation or defers to the conflict router.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger

/**
 * Handles a parsed register response: saves the token and, when the account already
 * carries an activation, applies it; otherwise hands over to [AccountConflictRouter].
 */
internal suspend fun RegisterResultContinuation(
    response: RegisterResponse,
    host: LoginHost,
) {
    if (response.code != 0) {
        val errorMsg = response.errorMsg ?: "reset password error"
        RootMessenger.showInRoot(errorMsg)
    } else {
        val data = response.data!!
        AccountStore.saveToken(data.token)
        host.viewModel.refreshAccount()
        if (data.activation != null) {
            host.activationStore.saveActivation(data.activation)
            VipEventTracker.trackEvent("account_login_success_and_vip")
            VipEventTracker.trackEvent("vip_state_change")
            MessageUtils.showMessage("检测到你的账号已经购买高级版，自动激活")
        } else {
            AccountConflictRouter.route(host.viewModel, host.activationStore, data.token)
        }
        // Login completes on both branches, after activation or after routing.
        host.viewModel.onLoginSuccess()
    }
    // Outside the if, so loading is hidden for error and success replies alike.
    host.viewModel.hideLoading()
}
