package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded with kotlinx.serialization as the "Audio" subtype of BaseItem, so a polymorphic payload
 * needs that discriminator value. Property names match the JSON keys exactly, hence the
 * capitalised names. Fields with defaults or null may be missing from a payload; Name, ServerId,
 * Id and Type must be present.
 */
@Serializable
@SerialName("Audio")
data class SongItem(
   val Name: String,
   val ServerId: String,
   val Id: String,
   val RunTimeTicks: Long = 0,
   val IndexNumber: Int = 0,
   val ParentIndexNumber: Int = 0,
   val IsFolder: Boolean = false,
   val ParentId: String? = null,
   val Type: String,
   val Artists: List<String>? = null,
   val ArtistItems: List<SimpleArtistItem>? = null,
   val Album: String? = null,
   val AlbumId: String? = null,
   val AlbumArtist: String? = null,
   val AlbumArtists: List<SimpleArtistItem>? = null,
   val LocationType: String? = null,
   val MediaType: String? = null,
   val Path: String? = null,
   val MediaSources: List<MediaSource>? = null,
   val PresentationUniqueKey: String? = null,
   val Container: String? = null,
   val PlaylistItemId: String? = null,
   val ImageTags: ImageTags? = null,
   val Size: Long = 0,
   val Genres: List<String>? = null,
   val ProductionYear: Int? = null,
   val DateCreated: String? = null,
   val UserData: UserData? = null,
   val AlbumPrimaryImageTag: String? = null,
   val ParentBackdropImageTags: List<String>? = null,
   val ParentBackdropItemId: String? = null
) : BaseItem()
