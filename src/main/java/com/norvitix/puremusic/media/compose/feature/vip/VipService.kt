/*
 * Source of VIP status, expiry text and the loadable pay item list.
 */
package com.norvitix.puremusic.media.compose.feature.vip

interface VipService {
    fun isVip(): Boolean

    val expireText: String

    suspend fun fetchPayInfos(): Result<List<PayInfoItem>>
}
