/*
 * Data model for a music artist record read from JSON, mapping capitalized JSON keys to Kotlin
 * properties and extending BaseItem.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Name, Id and Type have no defaults, so decoding fails when any is missing; absent optional keys
 * become null, except RunTimeTicks, which becomes 0.
 */
@Serializable
@SerialName("MusicArtist")
@JsonClassDiscriminator("Type")
data class ArtistItem(
    @SerialName("Name")
    val name: String,
    @SerialName("ServerId")
    val serverId: String? = null,
    @SerialName("Id")
    val id: String,
    @SerialName("SortName")
    val sortName: String? = null,
    @SerialName("RunTimeTicks")
    val runTimeTicks: Long? = 0,
    @SerialName("ImageTags")
    val imageTags: ImageTags? = null,
    @SerialName("BackdropImageTags")
    val backdropImageTags: List<String>? = null,
    @SerialName("LocationType")
    val locationType: String? = null,
    @SerialName("Type")
    val type: String
) : BaseItem()
