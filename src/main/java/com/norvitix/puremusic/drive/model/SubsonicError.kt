/*
 * Decodes an error's numeric code and message; both fields are required, since neither has a
 * default.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicError(
    val code: Int,
    val message: String
)
