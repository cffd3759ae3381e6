package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Id and Name lack defaults, so decoding fails when either is missing.
 */
@Serializable
data class EmbyFolder(
    val CollectionType: String? = null,
    val Id: String,
    val Name: String,
)
