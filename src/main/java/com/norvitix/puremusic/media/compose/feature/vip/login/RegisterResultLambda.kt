/*
 * Handles a registration reply: code 0 saves the token, marks the root as logged in, opens a bind
 * dialog for VIP accounts and navigates; any other code shows the error.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal class RegisterResultLambda(private val response: RegisterResponse, private val viewModel: LoginController) {

    fun run() {
        if (response.code == 0) {
            // Code 0 requires data to be present; a null data here throws.
            val data = response.data!!
            AccountStore.saveToken(data.token)
            viewModel.root.onLoggedIn()
            if (viewModel.api.isVip()) {
                AccountSync.AccountConflictRouter.showBindDialog(viewModel.root, viewModel.api, data.token)
            }
            viewModel.root.navigateTo()
        } else {
            RootMessenger.showInRoot(response.errorMsg?:"register error")
        }
        // Runs on both branches, after the navigation or after the error message.
        viewModel.root.setLoading()
    }
}
