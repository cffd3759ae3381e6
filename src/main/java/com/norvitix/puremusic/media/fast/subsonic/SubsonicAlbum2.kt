/*
 * Room entity for the SubsonicAlbum table, keyed by the string id and holding one album's summary
 * fields. Text columns may be null, but the counts and duration are non-null ints.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SubsonicAlbum")
data class SubsonicAlbum2(
        @PrimaryKey
        val id: String,
        val name: String?,
        val artist: String?,
        val songCount: Int,
        val duration: Int,
        val playCount: Int,
        val created: String?,
        val artistId: String?,
        val coverArt: String?
) {
    /**
     * Prints the table name rather than the class name, so the 2 suffix never appears in logs.
     */
    override fun toString(): String =
        "SubsonicAlbum(id=$id, name=$name, artist=$artist, songCount=$songCount, duration=$duration, " +
            "playCount=$playCount, created=$created, artistId=$artistId, coverArt=$coverArt)"
}
