/*
 * Holds one activation record for kotlinx.serialization; only activationTime and code must be
 * present, and missing optional fields take their defaults.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

@Serializable
class Activation(
    val activationTime: String,
    private val clientId: String? = null,
    val clients: String? = null,
    val code: String,
    val addTime: Long = 0,
    private val tagCount: Int = 0,
    val bindAccount: String? = null,
    private val limitTagCount: Int = 0,
)
