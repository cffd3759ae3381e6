/*
 * Serializable reply to account deletion, where data and errorMsg default to null when absent.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountResponse(
        val code: Int,
        private val data: String? = null,
        val errorMsg: String? = null,
)
