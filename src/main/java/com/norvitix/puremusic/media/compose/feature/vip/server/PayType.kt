/*
 * Serializable payment option: title is required, and payType defaults to 0 when omitted.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

@Serializable
class PayType(
    val title: String,
    val payType: Int = 0
)
