/*
 * Serializable record tying a PayInfoShow to its product ID string.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import kotlinx.serialization.Serializable

@Serializable
data class PayInfoShowCache(
    val payInfoShow: PayInfoShow,
    val productId: String
) {
    companion object;
}
