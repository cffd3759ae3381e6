/*
 * Reports an HTTP reply that the login flow treats as an error: it sets loading to true and shows
 * the numeric status, so 404 appears as http code error:404.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

import io.ktor.client.statement.HttpResponse

internal class HttpErrorLambda(private val viewModel:LoginController, private val response: HttpResponse) {

    fun run() {
        viewModel.loading.value = true
        RootMessenger.showInRoot("http code error:${response.status.value}")
    }
}
