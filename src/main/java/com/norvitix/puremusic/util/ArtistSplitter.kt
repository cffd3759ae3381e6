/*
 * Turns one artist-like text field into GenreEntity rows plus SongGenreCrossRef links for one
 * track, appending to the two caller-owned lists. Text listed in SeparatorSets.whiteGenres is kept
 * whole. Otherwise the first separator from SeparatorSets.spitGenres found in the text splits it,
 * after any whitelisted name that ArtistNameParser.findSeparatorIn reports is pulled out and added
 * on its own. Ids come from IdHasher.hashToLong of the name, so equal names get equal ids, and
 * nothing is deduplicated.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef

object ArtistSplitter {
    fun addArtistNames(
        artists: String,
        trackId: Long,
        songGenreCrossRefs: MutableList<SongGenreCrossRef>,
        artists2: MutableList<GenreEntity>,
    ) {
        if (artists.isBlank()) {
            return  // 不添加任何数据
        }

        val spitSeparators = com.norvitix.puremusic.util.SeparatorSets.spitGenres
        val whiteArtists = com.norvitix.puremusic.util.SeparatorSets.whiteGenres
        if (!whiteArtists.contains(artists)) {
            var hasSplit = false
            // The first separator in spitGenres' iteration order that occurs anywhere in the text
            // wins; with none, control falls through to the single-entry path below.
            val validSeparator = spitSeparators.find { artists.contains(it) }
            validSeparator?.let { separator ->
                var artistArray: List<String>
                val matched = com.norvitix.puremusic.util.ArtistNameParser.findSeparatorIn(
                    whiteArtists,
                    separator,
                    artists
                )
                if (matched != null) {
                    // Every occurrence of the matched name is removed before splitting, so its own
                    // separators can't break it apart; the matched text is stored as returned,
                    // untrimmed.
                    val artistsWithoutWhite = artists.replace(matched, "")
                    val genreId2 = com.norvitix.puremusic.drive.codec.IdHasher.hashToLong(matched)
                    artists2.add(GenreEntity(genreId2, matched, com.norvitix.puremusic.util.SortKeys.nameLetter(matched)))
                    songGenreCrossRefs.add(SongGenreCrossRef(trackId, genreId2))
                    artistArray =
                        artistsWithoutWhite.split(separator).filter { it.isNotEmpty() && it.isNotBlank() }
                } else {
                    artistArray = artists.split(separator)
                }
                // Example: "A / B" split on "/" gives "A " and " B", stored as "A" and "B"; empty
                // pieces from doubled separators are skipped.
                artistArray.forEach {
                    val artist = it.trim()
                    if (artist.isNotEmpty() && artist.isNotBlank()) {
                        val artistId = com.norvitix.puremusic.drive.codec.IdHasher.hashToLong(artist)
                        songGenreCrossRefs.add(SongGenreCrossRef(trackId, artistId))
                        artists2.add(GenreEntity(artistId, artist, com.norvitix.puremusic.util.SortKeys.nameLetter(artist)))
                    }
                }
                hasSplit = true
            }

            if (hasSplit) {
                return
            }
        }

        // Reached for whitelisted text or text with no separator: the whole trimmed string becomes
        // one entry.
        val artistName = artists.trim()
        val artistId = com.norvitix.puremusic.drive.codec.IdHasher.hashToLong(artistName)
        songGenreCrossRefs.add(
            SongGenreCrossRef(
                trackId,
                artistId
            )
        )
        artists2.add(
            GenreEntity(
                artistId,
                artistName,
                com.norvitix.puremusic.util.SortKeys.nameLetter(
                    artistName
                )
            )
        )
    }
}
