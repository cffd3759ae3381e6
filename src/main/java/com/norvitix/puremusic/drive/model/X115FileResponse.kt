/*
 * Deserializes a file API reply; data stays an untyped JsonElement because its shape is not fixed
 * here.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class X115FileResponse(
    val state: Boolean,
    val message: String? = null,
    val code: Int,
    val data: JsonElement? = null
)
