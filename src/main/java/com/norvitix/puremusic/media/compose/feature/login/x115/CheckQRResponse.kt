/*
 * Serializable QR check reply with an integer state, an optional message, and optional nested
 * CheckQRData, each taking its default when absent.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.Serializable

@Serializable
data class CheckQRResponse(
    val state: Int = 0,
    val message: String? = null,
    val data: CheckQRData? = null,
)
