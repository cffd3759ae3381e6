/*
 * Displays the failure's message, falling back to a fixed text if the result holds no message.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.util.MessageUtils

internal fun <T> Result<T>.reportPlaylistLoadFailure() {
    MessageUtils.showMessage(exceptionOrNull()?.message ?: "get playlist detail failed")
}
