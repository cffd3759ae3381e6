package com.norvitix.puremusic.media.compose.feature.library

/**
 * Payload of "EVENT_PLAYLIST_SONG_REMOVE": a song taken out of a playlist (-1000 is the favourites
 * list), with the source folder it belongs to and whether that source is an online service.
 */
data class PlaylistSongRemoveEvent(
    val folderId: Long,
    val isOnline: Boolean,
    val playlistId: Long,
    val songId: Long
)
