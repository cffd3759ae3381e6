package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent in input; private ones still serialize.
 */
@Serializable
class Activation(
    val createdAt: String,
    private val clientId: String? = null,
    val clientIdMap: String? = null,
    val code: String,
    val expires: Long = 0,
    private val tagCount: Int = 0,
    val bindAccount: String? = null,
    private val limitTagCount: Int = 0,
)
