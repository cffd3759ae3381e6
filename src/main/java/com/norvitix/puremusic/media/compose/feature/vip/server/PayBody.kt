/*
 * Serializable pay request; body and outTradeNo must be given, while payType and source default to
 * 0.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

@Serializable
data class PayBody(
    var body: String,   //商品名称
    var payType: Int  = 0,
    var source: Int = 0,
    val outTradeNo: String
)
