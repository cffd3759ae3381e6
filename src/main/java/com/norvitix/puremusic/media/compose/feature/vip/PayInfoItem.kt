/*
 * Pairs a PayInfoShow with pay info, which is exposed typed as Any.
 */
package com.norvitix.puremusic.media.compose.feature.vip

class PayInfoItem(
    val payInfoShow: PayInfoShow,
    payInfo: PayInfo
) {
    val payInfo: Any = payInfo
}
