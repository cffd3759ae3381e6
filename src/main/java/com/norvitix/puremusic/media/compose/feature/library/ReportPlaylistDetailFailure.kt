/*
 * Shows the result's exception message to the user, or a fixed fallback when the result has no
 * message.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.util.MessageUtils

internal fun <T> Result<T>.reportPlaylistDetailFailure() {
    MessageUtils.showMessage(exceptionOrNull()?.message ?: "get playlist detail failed")
}
