/*
 * When invoked, it first navigates through the host's navigator and then saves the received token
 * through AliDriveProvider, in that order.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.model.Auth2Token

internal class LoginSuccessAction(
    private val host: QrLoginComponent,
    private val token: Auth2Token
) {

    suspend operator fun invoke() {
        host.navigator.navigateTo()
        AliDriveProvider.saveToken(host.navigator, 16, token)
    }
}
