/*
 * Splits raw artist tag strings into artist rows and song or album link rows, keyed by a hash of
 * each trimmed name, so the same name always maps to the same id. Each parse method reads the
 * separator set and the white-list from ArtistSettings on every call. It uses the first separator
 * the set yields that occurs in the string. Results are appended to caller-owned lists, which are
 * never cleared or deduplicated here. A string that is white-listed whole, or that contains no
 * separator, becomes a single artist.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.drive.codec.IdHasher

object ArtistNameParser {

    /**
     * Shared placeholder with id -1; getUnknownArtist returns this same instance on every call.
     */
    private val UNKNOWN_ARTIST = ArtistEntity(
        id = -1L,
        name = "unknown",
        nameLetter = "",
        extendId = ""
    )

    fun getUnknownArtist(): ArtistEntity {
        return UNKNOWN_ARTIST
    }

    /**
     * Hashes the joined string: name "A", index 2 and str "x" hash "A-2-x".
     * TrackUtils.computeIdWithIndex builds the identical string, so both give the same id for the
     * same inputs.
     */
    fun computeIdWithIndex(name: String, index: Int, str: String): Long {
        return IdHasher.hashToLong("$name-$index-$str")
    }

    /**
     * Null, empty or whitespace-only input becomes "unknown", the marker the parse methods skip;
     * anything else is trimmed, so "  Foo " gives "Foo".
     */
    fun normalizeName(raw: String?): String {
        if (raw.isNullOrBlank()) {
            return "unknown"
        }
        return raw.trim()
    }

    /**
     * Order-insensitive: both lists are sorted by id, then compared pairwise on name and id. Null
     * and empty count as equal to each other, and an empty side against a non-empty one gives
     * false.
     */
    fun sameArtists(current: List<ArtistEntity>?, other: List<ArtistEntity>?): Boolean {
        if (current.isNullOrEmpty() || other.isNullOrEmpty()) {
            return current.isNullOrEmpty() && other.isNullOrEmpty()
        }
        if (current.size != other.size) {
            return false
        }
        // sortedBy returns new lists, so the callers' lists keep their order.
        val sortedCrossRefs = current.sortedBy { it.id }
        val existingCrossRefs = other.sortedBy { it.id }
        for (index in sortedCrossRefs.indices) {
            if (sortedCrossRefs[index].name != existingCrossRefs[index].name) {
                return false
            }
            if (sortedCrossRefs[index].id != existingCrossRefs[index].id) {
                return false
            }
        }
        return true
    }

    // Finds a white-listed artist that sits next to the separator at the start, end or inside the artist string.
    fun findSeparatorIn(set: Set<String>, spitStr: String, artist: String): String? {
        // Adjacency is exact, so "AC/DC / Queen" with separator "/" does not match because of the
        // spaces. The first matching name in the set's iteration order wins.
        return set.find {
            artist.endsWith(spitStr + it)
                    || (artist.startsWith(it + spitStr))
                    || artist.contains(spitStr + it + spitStr)
        }
    }

    /**
     * Appends link rows for songId and the matching artist rows; blank input and the literal
     * strings "unknown" and "null" add nothing.
     */
    fun parseArtists(artist: String,
                     songId: Long,
                     songArtistCrossRefs: ArrayList<SongArtistCrossRef>,
                     artists: ArrayList<ArtistEntity>) {
        if (artist != "unknown"
            && artist.isNotBlank()
            && artist != "null"
        ) {
            val spitArtists = ArtistSettings.getSpitArtists()
            val whiteArtists = ArtistSettings.getWhiteArtists()
            var parsed = false
            if (!whiteArtists.contains(artist)) {
                // Only one separator is used per string: with the defaults, "A, B & C" splits on
                // whichever of "," or "&" the set yields first, and the other stays inside a name.
                val split = spitArtists.find { artist.contains(it) }
                if (split != null) {
                    val white = findSeparatorIn(whiteArtists, split, artist)
                    val names = if (white == null) {
                        artist.split(split)
                    } else {
                        // Worked case: white-list {"AC/DC"}, separator "/", input "AC/DC/Queen"
                        // leaves "/Queen". The white name is linked at sortOrder 0, then splitting
                        // gives ["", "Queen"], the blank is dropped, and Queen is linked with
                        // sortOrder 0. Every occurrence of the white name is removed from the
                        // string.
                        val artist = artist.replace(white, "")
                        val whiteId = IdHasher.hashToLong(white)
                        songArtistCrossRefs.add(
                            SongArtistCrossRef(
                                songId = songId,
                                artistId = whiteId,
                                sortOrder = 0
                            )
                        )
                        artists.add(
                            ArtistEntity(
                                id = whiteId,
                                name = white,
                                nameLetter = SortKeys.nameLetter(white),
                                extendId = ""
                            )
                        )
                        artist.split(split).filter { it.isNotBlank() }
                    }
                    for (index in names.indices) {
                        // Pieces are trimmed before hashing, so "A & B" yields ids for "A" and
                        // "B". sortOrder is the piece's position in the split list, so a skipped
                        // blank piece leaves a gap in the numbering.
                        val name = names[index].trim()
                        if (name.isNotBlank()) {
                            val artistId = IdHasher.hashToLong(name)
                            songArtistCrossRefs.add(
                                SongArtistCrossRef(
                                    songId = songId,
                                    artistId = artistId,
                                    sortOrder = index
                                )
                            )
                            artists.add(
                                ArtistEntity(
                                    id = artistId,
                                    name = name,
                                    nameLetter = SortKeys.nameLetter(name),
                                    extendId = ""
                                )
                            )
                        }
                    }
                    parsed = true
                }
            }
            // Reached when the whole string is white-listed or no separator occurs; the untrimmed
            // string is hashed and stored as the name.
            if (!parsed) {
                val artistId = IdHasher.hashToLong(artist)
                songArtistCrossRefs.add(
                    SongArtistCrossRef(
                        songId = songId,
                        artistId = artistId,
                        sortOrder = 0
                    )
                )
                artists.add(
                    ArtistEntity(
                        id = artistId,
                        name = artist,
                        nameLetter = SortKeys.nameLetter(artist),
                        extendId = ""
                    )
                )
            }
        }
    }

    /**
     * Same split rule as parseArtists, applied to an album's display artist, but without the
     * white-name adjacency step: a white-listed name is kept whole only when it is the entire
     * string.
     */
    fun parseArtistLinks(
        displayArtist: String,
        albumId: Long,
        artists: ArrayList<ArtistEntity>,
        refs: ArrayList<AlbumArtistCrossRef>
    ) {
        if (displayArtist == "unknown" || displayArtist.isBlank() || displayArtist == "null") {
            return
        }
        val spitArtists = ArtistSettings.getSpitArtists()
        val whiteArtists = ArtistSettings.getWhiteArtists()
        var parsed = false
        if (!whiteArtists.contains(displayArtist)) {
            val split = spitArtists.find { displayArtist.contains(it) }
            if (split != null) {
                val names = displayArtist.split(split)
                for (index in names.indices) {
                    val name = names[index].trim()
                    val artistId = IdHasher.hashToLong(name)
                    refs.add(
                        AlbumArtistCrossRef(
                            albumId = albumId,
                            artistId = artistId,
                            sortOrder = index
                        )
                    )
                    artists.add(
                        ArtistEntity(
                            id = artistId,
                            name = name,
                            nameLetter = SortKeys.nameLetter(name),
                            extendId = ""
                        )
                    )
                }
                parsed = true
            }
        }
        if (!parsed) {
            val artistId = IdHasher.hashToLong(displayArtist)
            refs.add(
                AlbumArtistCrossRef(
                    albumId = albumId,
                    artistId = artistId,
                    sortOrder = 0
                )
            )
            artists.add(
                ArtistEntity(
                    id = artistId,
                    name = displayArtist,
                    nameLetter = SortKeys.nameLetter(displayArtist),
                    extendId = ""
                )
            )
        }
    }

    /**
     * Returns a fresh list that always holds at least one entry, because split yields at least one
     * piece and the fallback adds the whole name; TrackUtils relies on this when it calls first().
     * Unlike the parse methods, this does not filter "unknown", "null" or blank names.
     */
    fun splitArtists(displayName: String): ArrayList<ArtistEntity> {
        val artists = arrayListOf<ArtistEntity>()
        splitArtistsInto(displayName, artists)
        return artists
    }

    private fun splitArtistsInto(displayName: String, artists: ArrayList<ArtistEntity>) {
        val spitArtists = ArtistSettings.getSpitArtists()
        val whiteArtists = ArtistSettings.getWhiteArtists()
        var parsed = false;
        if ( !whiteArtists.contains(displayName)) {
            val split = spitArtists.find { displayName.contains(it) }
            if (split != null) {
                val names = displayName.split(split)
                for (index in names.indices) {
                    val name = names[index].trim()
                    val artistId = IdHasher.hashToLong(name)
                    artists.add(
                        ArtistEntity(
                            id = artistId,
                            name = name,
                            nameLetter = SortKeys.nameLetter(name),
                            extendId = ""
                        )
                    )
                }
                parsed = true
            }
        }

        if (!parsed) {
            val artistId = IdHasher.hashToLong(displayName)
            artists.add(
                ArtistEntity(
                    id = artistId,
                    name = displayName,
                    nameLetter = SortKeys.nameLetter(displayName),
                    extendId = ""
                )
            )
        }
    }
}
