/*
 * Describes one library folder decoded from JSON: decoding fails without Id or Name, while
 * CollectionType may be missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmbyFolder(
    @SerialName("CollectionType")
    val collectionType: String? = null,
    @SerialName("Id")
    val id: String,
    @SerialName("Name")
    val name: String,
)
