/*
 * Maps one song entry from a JSON payload onto Kotlin properties with kotlinx.serialization, where
 * each @SerialName gives the PascalCase key read for that property. The class-level name "Audio"
 * is the serial name of the class, which kotlinx.serialization uses as its type tag when the class
 * is encoded or decoded polymorphically.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name, serverId, itemId and type lack defaults, so decoding fails if any of these keys is
 * missing. Every other key may be absent. Absent numeric keys decode as 0 or false, so a missing
 * Size reads the same as a real size of 0, while absent optional objects and lists decode as null.
 */
@Serializable
@SerialName("Audio")
data class SongItem(
   @SerialName("Name")
   val name: String,
   @SerialName("ServerId")
   val serverId: String,
   @SerialName("Id")
   val itemId: String,
   @SerialName("RunTimeTicks")
   val runTimeTicks: Long = 0,
   @SerialName("IndexNumber")
   val indexNumber: Int = 0,
   @SerialName("ParentIndexNumber")
   val parentIndexNumber: Int = 0,
   @SerialName("IsFolder")
   val isFolder: Boolean = false,
   @SerialName("ParentId")
   val parentId: String? = null,
   @SerialName("Type")
   val type: String,
   @SerialName("Artists")
   val artists: List<String>? = null,
   @SerialName("ArtistItems")
   val artistItems: List<SimpleArtistItem>? = null,
   @SerialName("Album")
   val album: String? = null,
   @SerialName("AlbumId")
   val albumId: String? = null,
   @SerialName("AlbumArtist")
   val albumArtist: String? = null,
   @SerialName("AlbumArtists")
   val albumArtists: List<SimpleArtistItem>? = null,
   @SerialName("LocationType")
   val locationType: String? = null,
   @SerialName("MediaType")
   val mediaType: String? = null,
   @SerialName("Path")
   val path: String? = null,
   @SerialName("MediaSources")
   val mediaSources: List<MediaSource>? = null,
   @SerialName("PresentationUniqueKey")
   val presentationUniqueKey: String? = null,
   @SerialName("Container")
   val container: String? = null,
   @SerialName("PlaylistItemId")
   val playlistItemId: String? = null,
   @SerialName("ImageTags")
   val imageTags: ImageTags? = null,
   @SerialName("Size")
   val size: Long = 0,
   @SerialName("Genres")
   val genres: List<String>? = null,
   @SerialName("ProductionYear")
   val productionYear: Int? = null,
   @SerialName("DateCreated")
   val dateCreated: String? = null,
   @SerialName("UserData")
   val userData: UserData? = null,
   @SerialName("AlbumPrimaryImageTag")
   val albumPrimaryImageTag: String? = null,
   @SerialName("ParentBackdropImageTags")
   val parentBackdropImageTags: List<String>? = null,
   @SerialName("ParentBackdropItemId")
   val parentBackdropItemId: String? = null
) : BaseItem()
