/*
 * Serializable response to a token-creation request; every field has a default, so any missing
 * keys still decode.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.Serializable

@Serializable
data class CreateTokenResponse(
    val state: Int = 0,
    val code: Int = 0,
    val message: String? = null,
    val data: CreateTokenData? = null,
    val error: String? = null,
    val errno: Int = 0
)
