/*
 * Shows the result of a verify-code request through the root messenger, picking the text by the
 * response code.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

 internal class GetVerifyCodeLambda(private val response: GetVerifyCodeResponse, private val viewModel:LoginController) {

    fun run() {
        // Any nonzero code counts as failure; for example, code 1 sets loading to true and shows
        // errorMsg, or the fallback text.
        if (response.code != 0) {
            viewModel.loading.value = true
            RootMessenger.showInRoot(response.errorMsg ?: "get verify code error")
        } else {
            RootMessenger.showInRoot(response.data ?: "get verify code error")
        }
    }
}
