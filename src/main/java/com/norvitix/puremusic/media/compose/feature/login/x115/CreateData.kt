/*
 * Serializable result with nullable uid, qrcode and sign strings, plus a time value that defaults
 * to zero when absent.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.Serializable

@Serializable
data class CreateData(
    val uid: String? = null,
    val time: Long = 0,
    val qrcode: String? = null,
    val sign: String? = null,
)
