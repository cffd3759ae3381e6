/*
 * Serializable envelope in which only code is required; message and data default to null when
 * absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123CreateResponse(
    val message: String? = null,
    val code: Int,
    val data: X123CreateResponseData? = null
)
