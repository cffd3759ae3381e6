/*
 * Decodes a response envelope: status code, optional message and one file, each defaulting to zero
 * or null when absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class AlistFileInfoResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: AlistFile? = null
)
