/*
 * Reports a failed verify-code request by setting the controller's loading flag to true and
 * showing the exception message.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal class GetVerifyExceptionLambda(private val viewModel:LoginController, private val exception: Exception) {

    fun run() {
        viewModel.loading.value = true
        // A null message is printed as the text null by the string template.
        RootMessenger.showInRoot("get verify code error:${exception.message}")
    }
}
