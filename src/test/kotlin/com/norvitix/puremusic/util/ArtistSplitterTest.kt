/*
 * Calls ArtistSplitter.addArtistNames with genre text and a song id, and checks what it appends to
 * the given link and genre lists.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.codec.IdHasher
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

/**
 * A song's genre text becomes genres and song-genre links (as a scan stores them): split at the
 * default separators, trimmed, one link per piece.
 */
class ArtistSplitterTest {

    @Test
    fun `genre text splits into genres linked to the song`() {
        val links = ArrayList<SongGenreCrossRef>()
        val genres = ArrayList<GenreEntity>()
        // Splitting "Jazz/ Rock/" gives "Jazz", " Rock" and an empty tail; trimming the pieces and
        // dropping the empty one leaves two genres.
        ArtistSplitter.addArtistNames("Jazz/ Rock/", 7, links, genres)

        assertEquals(listOf("Jazz", "Rock"), genres.map { it.name })
        assertEquals(
            listOf(SongGenreCrossRef(7, IdHasher.hashToLong("Jazz")), SongGenreCrossRef(7, IdHasher.hashToLong("Rock"))),
            links
        )
    }

    @Test
    fun `blank genre text adds nothing`() {
        val links = ArrayList<SongGenreCrossRef>()
        val genres = ArrayList<GenreEntity>()
        ArtistSplitter.addArtistNames("  ", 7, links, genres)
        assertEquals(0, links.size + genres.size)
    }
}
