/*
 * Serializable reply with a required integer code and an optional message that defaults to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123UploadSliceResponse (
       val message: String? = null,
       val code: Int
)
