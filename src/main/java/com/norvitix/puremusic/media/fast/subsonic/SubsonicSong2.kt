/*
 * Room entity for the SubsonicSong table, keyed by the string id and holding one track's metadata.
 * Only id and title are non-null text. Every numeric field and isDir is a non-null primitive, so
 * any missing value needs a default before the row is built. The albumId, artistId and parent
 * columns keep related ids as plain strings.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SubsonicSong")
data class SubsonicSong2(
        @PrimaryKey
        val id: String,
        val parent: String?,
        val title: String,
        val artist: String?,
        val album: String?,
        val duration: Long,
        val track: Int,
        val size: Long,
        val suffix: String?,
        val contentType: String?,
        val samplingRate: Int,
        val isDir: Boolean,
        val path: String?,
        val albumId: String?,
        val artistId: String?,
        val created: String?,
        val bitRate: Int,
        val discNumber: Int
) {
    /**
     * Prints every column under the SubsonicSong table name, matching the log format of the album
     * and artist entities.
     */
    override fun toString(): String =
        "SubsonicSong(id=$id, parent=$parent, title=$title, artist=$artist, album=$album, " +
            "duration=$duration, track=$track, size=$size, suffix=$suffix, contentType=$contentType, " +
            "samplingRate=$samplingRate, isDir=$isDir, path=$path, albumId=$albumId, artistId=$artistId, " +
            "created=$created, bitRate=$bitRate, discNumber=$discNumber)"
}
