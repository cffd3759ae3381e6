/*
 * Data that is posted with the playlist song-removal event on the event bus.
 */
package com.norvitix.puremusic.media.compose.feature.library

class SongRemovePayload(
    val folderId: Long,
    val isOnline: Boolean,
    val playlistId: Long,
    val songId: Long,
)
