/*
 * Decodes a response envelope like the file-info one, with an AlistData payload as its nullable
 * data field.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class AlistFileResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: AlistData? = null
)
