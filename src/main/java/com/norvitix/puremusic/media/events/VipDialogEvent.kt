/*
 * Carries a message, an integer type and a showAD flag together.
 */
package com.norvitix.puremusic.media.events

data class VipDialogEvent(
    val message: String,
    val type: Int,
    val showAD: Boolean
) {
    companion object
}
