/*
 * Serializable holder for a PayInfo list that decodes to null when the field is missing.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import com.norvitix.puremusic.media.compose.feature.vip.PayInfo
import kotlinx.serialization.Serializable

@Serializable
class PayInfos(
    val datas: List<PayInfo>? = null
)
