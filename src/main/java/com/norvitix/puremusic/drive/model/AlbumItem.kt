/*
 * Holds one music album decoded from JSON with kotlinx.serialization, mapping each PascalCase key
 * to a camelCase property, and is a subtype of BaseItem; under polymorphic serialization its class
 * name is "MusicAlbum".
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Name, ServerId, Id and Type have no defaults, so JSON missing any of them fails to decode; every
 * other key may be absent, falling back to false, 0 or null.
 */
@Serializable
@SerialName("MusicAlbum")
@JsonClassDiscriminator("Type")
data class AlbumItem(
    @SerialName("Name")
    val name: String,
    @SerialName("ServerId")
    val serverId: String,
    @SerialName("Id")
    val id: String,
    @SerialName("CanDelete")
    val canDelete: Boolean = false,
    @SerialName("RunTimeTicks")
    val runTimeTicks: Long = 0,
    @SerialName("Type")
    val type: String,
    @SerialName("AlbumArtist")
    val albumArtist: String? = null,
    @SerialName("Artists")
    val artists: List<String>? = null,
    @SerialName("AlbumArtists")
    val albumArtists: List<SimpleArtistItem>? = null,
    @SerialName("ArtistItems")
    val artistItems: List<SimpleArtistItem>? = null,
    @SerialName("ParentBackdropImageTags")
    val parentBackdropImageTags: List<String>? = null,
    @SerialName("ParentBackdropItemId")
    val parentBackdropItemId: String? = null,
    @SerialName("ImageTags")
    val imageTags: ImageTags? = null,
    @SerialName("PrimaryImageTag")
    val primaryImageTag: String? = null,
    @SerialName("PrimaryImageItemId")
    val primaryImageItemId: String? = null,
    @SerialName("DateCreated")
    val dateCreated: String? = null,
    @SerialName("ProductionYear")
    val productionYear: Int? = null,
) : BaseItem()
