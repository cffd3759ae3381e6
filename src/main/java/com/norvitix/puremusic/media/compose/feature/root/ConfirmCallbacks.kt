/*
 * Two no-argument callbacks, onConfirm and onCancel, implemented together.
 */
package com.norvitix.puremusic.media.compose.feature.root

interface ConfirmCallbacks {
    fun onConfirm()
    fun onCancel()
}
