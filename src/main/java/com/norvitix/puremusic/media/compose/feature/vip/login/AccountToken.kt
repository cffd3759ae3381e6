/*
 * Serializable account token record holding the token string, account ids, a creation time and a
 * platform code.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import kotlinx.serialization.Serializable

@Serializable
data class AccountToken(
    val id: String,
    val accountId: String,
    val accountPrivateId: String,
    val createdAt: Long,
    val platform: Int,
    val token: String
)
