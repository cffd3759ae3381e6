package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys as written, so renaming breaks decoding.
 */
@Serializable
data class User(
    val Name: String,
    val ServerId: String,
    val Id: String,
)
