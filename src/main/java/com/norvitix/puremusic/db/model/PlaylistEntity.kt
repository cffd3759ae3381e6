package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A user or server playlist. refFolder names the source a server playlist belongs to; it is null
 * for local playlists.
 */
@Entity(tableName = "PlaylistEntity")
@Serializable
data class PlaylistEntity(
    @PrimaryKey
    val playListId: Long,
    val playlistName: String,
    val extendId: String,
    val sourceId: Long,
    val createAt: Long,
    val titleLetter: String,
    val refFolder: String?
)
