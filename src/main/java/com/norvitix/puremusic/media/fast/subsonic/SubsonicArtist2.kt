/*
 * Room entity for the SubsonicArtist table, keyed by id. The name is required, while cover art and
 * image URL may be null, and toString drops the 2 suffix.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SubsonicArtist")
data class SubsonicArtist2(
        @PrimaryKey
        val id: String,
        val name: String,
        val coverArt: String?,
        val albumCount: Int,
        val artistImageUrl: String?
) {
    override fun toString(): String =
        "SubsonicArtist(id=$id, name=$name, coverArt=$coverArt, albumCount=$albumCount, artistImageUrl=$artistImageUrl)"
}
