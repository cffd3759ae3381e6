/*
 * Decoded verify-code reply; data and errorMsg become null when the payload omits them.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import kotlinx.serialization.Serializable

@Serializable
data class GetVerifyCodeResponse(
    val code: Int,
    val data: String? = null,
    val errorMsg: String? = null
)
