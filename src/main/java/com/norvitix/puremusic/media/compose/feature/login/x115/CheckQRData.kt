/*
 * Serializable pair of integers, code and status, each zero when absent from input.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.Serializable

@Serializable
data class CheckQRData(
    val code: Int = 0,
    val status: Int = 0,
)
