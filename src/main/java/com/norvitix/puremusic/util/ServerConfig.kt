/*
 * Mutable serializable holder where every field has a default, so an empty object decodes; kv
 * starts null.
 */
package com.norvitix.puremusic.util

import kotlinx.serialization.Serializable

@Serializable
data class ServerConfig(
    var version: Int = 0,
    var updateTime: Long = 0,
    var kv: Map<String, String>? = null
)
