package com.norvitix.puremusic.media.compose.feature.vip

interface ActivationCallback {
    fun onMessage(message: String)
    /**
     * Receives the new activation state each time it changes.
     */
    fun onActivationChanged(isActivated: Boolean)
}
