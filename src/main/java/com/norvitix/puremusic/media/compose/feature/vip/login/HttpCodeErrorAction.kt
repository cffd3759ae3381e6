/*
 * On invocation, calls setLoading on the presenter's root, then shows the response's numeric HTTP
 * status code through RootMessenger.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.statement.HttpResponse

internal class HttpCodeErrorAction(private val presenter: LoginController, private val response: HttpResponse) {

    operator fun invoke() {
        presenter.root.setLoading()
        RootMessenger.showInRoot("http code error:${response.status.value}")
    }

}
