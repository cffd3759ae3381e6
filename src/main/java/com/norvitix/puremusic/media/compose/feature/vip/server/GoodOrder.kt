/*
 * Holds one order's data as a serializable record; outTradeNo is the only required field, and
 * every other field has a default.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, fields missing from decoded input take these defaults: null for the
 * strings, zero for the numbers.
 */
@Serializable
class GoodOrder(
    var outTradeNo: String,
    var goodId: String?  = null,  // 商品Id
    var appid: String?  = null,
    var orderId: String? = null,
    var state:Int = 0,  //支付状态
    var activationCode: String ? = null,
    var createTime: Long =  0L,
    var name: String  ? = null,    //商品名字
    val discountPrice: Float = 0f,
    var totalPrice: Float = 0f,    //总价 带小数
    var payPrice: Float = 0F,
    var payType: Int = 0,
    var expires: Long = 0L      // 有效时间
)
