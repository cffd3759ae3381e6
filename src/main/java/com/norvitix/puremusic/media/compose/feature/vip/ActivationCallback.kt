/*
 * Callback reporting either an error message or an activation result.
 */
package com.norvitix.puremusic.media.compose.feature.vip

interface ActivationCallback {
    fun onError(message: String)
    fun onActivated(isActivated: Boolean)
}
