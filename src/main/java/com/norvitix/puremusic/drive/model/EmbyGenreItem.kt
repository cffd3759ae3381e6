/*
 * Decoded as the "MusicGenre" case of BaseItem; Name and Id have no defaults, so a genre lacking
 * either fails to decode.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A music genre of an Emby/Jellyfin server (`Genres` listing or a search hit of type "MusicGenre").
 * The server id is what later requests filter by (`GenreIds`), hence [extendId].
 */
@Serializable
@SerialName("MusicGenre")
data class EmbyGenreItem(
    @SerialName("Name")
    val name: String,
    @SerialName("Id")
    val id: String,
    @SerialName("ServerId")
    val serverId: String? = null,
    @SerialName("ImageTags")
    val imageTags: ImageTags? = null,
) : BaseItem() {
    /**
     * A getter, so it always equals id.
     */
    val extendId: String get() = id
}
