/*
 * Read-only value for one playlist item, where song may be null while the id and text fields are
 * always set.
 */
package com.norvitix.puremusic.model

data class PlaylistEntry(
    val song: SongDetail?,
    val songId: Long,
    val title: String,
    val desc: String,
    val sourceId: Long,
    val playlistItemId: String
)
