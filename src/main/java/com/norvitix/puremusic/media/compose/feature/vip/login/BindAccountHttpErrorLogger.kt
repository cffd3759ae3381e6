/*
 * Reports a failed bind request by showing the response's numeric HTTP status code in the root
 * messenger.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.statement.HttpResponse

internal suspend fun bindAccountHttpErrorLogger(response: HttpResponse) {
    RootMessenger.showInRoot("bind account error:" + response.status.value)
}
