/*
 * Serializable register reply; code 0 marks success, when data is read.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import kotlinx.serialization.Serializable

@Serializable
data class RegisterResponse(
    val code: Int,
    val errorMsg: String? = null,
    val data: LoginData? = null,
)
