/*
 * Reports a failed response's numeric status, for example "http error: 404", through
 * RootMessenger, imported here as ToastUtil.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.util.RootMessenger as ToastUtil
import io.ktor.client.statement.HttpResponse

internal object HttpErrorLogger {
    fun log(response: HttpResponse) {
        ToastUtil.show("http error: ${response.status.value}")
    }
}
