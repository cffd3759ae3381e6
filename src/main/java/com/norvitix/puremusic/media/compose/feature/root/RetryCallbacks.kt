/*
 * Two no-argument callbacks, onRetry and onDismiss, implemented together.
 */
package com.norvitix.puremusic.media.compose.feature.root

interface RetryCallbacks {
    fun onRetry()
    fun onDismiss()
}
