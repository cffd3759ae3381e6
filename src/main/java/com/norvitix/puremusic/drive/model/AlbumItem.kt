package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Deserialized polymorphically as a BaseItem subtype: the "Type" JSON key is the class
 * discriminator, and "MusicAlbum" is the value that selects this class. Fields with defaults may
 * be absent from the payload, while Name, ServerId, Id and Type must be present, or decoding fails
 * with a missing-field error.
 */
@Serializable
@SerialName("MusicAlbum")
@JsonClassDiscriminator("Type")
data class AlbumItem(
    @SerialName("Name")
    val Name: String,
    @SerialName("ServerId")
    val ServerId: String,
    @SerialName("Id")
    val Id: String,
    @SerialName("CanDelete")
    val CanDelete: Boolean = false,
    @SerialName("RunTimeTicks")
    val RunTimeTicks: Long = 0,
    @SerialName("Type")
    val Type: String,
    @SerialName("AlbumArtist")
    val AlbumArtist: String? = null,
    @SerialName("Artists")
    val Artists: List<String>? = null,
    @SerialName("AlbumArtists")
    val AlbumArtists: List<SimpleArtistItem>? = null,
    @SerialName("ArtistItems")
    val ArtistItems: List<SimpleArtistItem>? = null,
    @SerialName("ParentBackdropImageTags")
    val ParentBackdropImageTags: List<String>? = null,
    @SerialName("ParentBackdropItemId")
    val ParentBackdropItemId: String? = null,
    @SerialName("ImageTags")
    val ImageTags: ImageTags? = null,
    @SerialName("PrimaryImageTag")
    val PrimaryImageTag: String? = null,
    @SerialName("PrimaryImageItemId")
    val PrimaryImageItemId: String? = null,
    @SerialName("DateCreated")
    val DateCreated: String? = null,
    @SerialName("ProductionYear")
    val ProductionYear: Int? = null,
) : BaseItem()
