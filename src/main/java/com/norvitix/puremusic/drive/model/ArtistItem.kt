package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Polymorphic subclass of BaseItem; kotlinx.serialization matches the JSON "Type" field against
 * the serial name "MusicArtist" to select this class.
 */
@Serializable
@SerialName("MusicArtist")
@JsonClassDiscriminator("Type")
data class ArtistItem(
    val Name: String,
    val ServerId: String? = null,
    val Id: String,
    val SortName: String? = null,
    val RunTimeTicks: Long? = 0,
    val ImageTags: ImageTags? = null,
    val BackdropImageTags: List<String>? = null,
    val LocationType: String? = null,
    val Type: String
) : BaseItem()
