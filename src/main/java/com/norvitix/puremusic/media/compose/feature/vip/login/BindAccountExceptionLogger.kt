/*
 * Shows a bind account failure with the exception's message in the root messenger.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal suspend fun bindAccountExceptionLogger(e: Exception) {
    RootMessenger.showInRoot("bind account error:" + e.message)
}
