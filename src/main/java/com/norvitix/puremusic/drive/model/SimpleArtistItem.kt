package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An artist as an Emby/Jellyfin item lists it under `ArtistItems` or `AlbumArtists`: name and id only.
 */
@Serializable
data class SimpleArtistItem(
    @SerialName("Name")
    val name: String,
    @SerialName("Id")
    val id: String,
)
