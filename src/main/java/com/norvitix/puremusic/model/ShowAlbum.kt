/*
 * An album prepared for display with its artists, cover and folder id, plus a joined artist-name
 * string that is built once and cached.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.getDisplayName
import com.norvitix.puremusic.util.ArtistSettings

data class ShowAlbum(
    val album: AlbumEntity,
    val artists: List<ArtistEntity>?,
    val cover: String?,
    val folderId: Long
) {

    /**
     * Declared in the body, so it takes no part in equals, hashCode or copy, and a copy starts
     * with no cache.
     */
    private var artistNamesCache: String? = null
    val artistNames: String
        get() {
            if (artists.isNullOrEmpty()) {
                return "unknown"
            } else if (artistNamesCache == null) {
                // For artists [A, B], the builder appends A's display name, the separator, then
                // B's display name, with no trailing separator.
                val builder = StringBuilder()
                for (i in artists.indices) {
                    if (i != artists.size - 1) {
                        builder.append(getDisplayName(artists[i]))
                        builder.append(ArtistSettings.getSpitSeparator())
                    } else {
                        builder.append(getDisplayName(artists[i]))
                    }
                }
                artistNamesCache = builder.toString()
            }
            return artistNamesCache!!
        }
}
