/*
 * Describes one product decoded by kotlinx.serialization; every field has a default, so missing
 * JSON keys decode as empty values.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import kotlinx.serialization.Serializable

/** One product of the app server's goods list; [payment] names what the payer is asked for. */
@Serializable
data class PayInfo(
    val name: String = "",
    val add: String = "",
    val groupTitle: String = "",
    val payment: Payment = Payment()
) {
    @Serializable
    data class Payment(val payId: String = "")
}
