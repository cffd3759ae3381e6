/*
 * Serializable shape with code, configTemplateVersion and ts; cc is optional and decodes to null
 * when absent.
 */
package com.norvitix.puremusic.util

import kotlinx.serialization.Serializable

@Serializable
data class RemoteConfigResponse(
    val code: Int,
    val configTemplateVersion: Int,
    val ts: Long,
    val cc: List<KV>? = null
)
