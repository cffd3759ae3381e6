/*
 * On invocation, calls setLoading on the presenter's root, then shows the exception message
 * through RootMessenger; a null message appears as the text "null".
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal class RegisterErrorAction(private val presenter: LoginController, private val error: Exception) {

    operator fun invoke() {
        presenter.root.setLoading()
        RootMessenger.showInRoot("register error:${error.message}")
    }

}
