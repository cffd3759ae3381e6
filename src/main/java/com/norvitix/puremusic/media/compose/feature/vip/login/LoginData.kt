/*
 * Serializable login payload: an account token plus an activation that defaults to null when
 * absent.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.compose.feature.vip.server.Activation
import kotlinx.serialization.Serializable

@Serializable
data class LoginData(val token: AccountToken, val activation: Activation? = null)
