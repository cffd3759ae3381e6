package com.norvitix.puremusic.drive.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * An item of an Emby/Jellyfin `Items` listing. The JSON key "Type" selects the subclass:
 * "Audio" ([SongItem]), "MusicAlbum" ([AlbumItem]), "MusicArtist" ([ArtistItem]),
 * "Playlist" ([PlayListItem]) and "MusicGenre" ([EmbyGenreItem]).
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("Type")
sealed class BaseItem
