/*
 * Seeds one MusicRepository once for all tests with two artists, two albums, two genres, three
 * songs and their links, then checks paging, grouping and search against that seed. The repository
 * lives in the companion object, so every test reads the same rows. The third test adds song 103
 * and deletes it again, restoring the counts the other tests expect. Several calls return Any?,
 * which is why ids and the counts cast their results.
 */
package com.norvitix.puremusic.media.data

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.nio.file.Files
import kotlin.test.assertEquals

/**
 * The library as the screens read it: songs written through MusicRepository (over
 * DatabaseHolder.repositories, in a data directory of its own) come back in the song, album,
 * artist and genre lists and in search.
 */
class MusicRepositoryTest {
    companion object {
        private lateinit var repo: MusicRepository

        /**
         * Builds a song in the given album with the given track number, stored under /m, the
         * folder the folder queries match. The title's first letter is also passed uppercased, so
         * Blue gives B.
         */
        private fun song(id: Long, title: String, album: Long, track: Int) = Song(
            id, title, track, 2020, 180_000, "file:///m/$title.flac", "/m/$title.flac", 100 + id,
            album, null, 200 + id, 1, 1, 1000, title.take(1).uppercase(), 1, "", "/m"
        )

        @BeforeAll
        @JvmStatic
        fun library() = runBlocking {
            // AppPaths puts the databases under user.home; DatabaseHolder opens them on first use.
            System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
            repo = MusicRepository.getInstance()
            repo.insertArtists(listOf(ArtistEntity(1, "Ann", "A", ""), ArtistEntity(2, "Bob", "B", "")))
            repo.insertAlbums(listOf(AlbumEntity(10, 2020, 0, "First", "F", ""), AlbumEntity(11, 2021, 0, "Second", "S", "")))
            // insertSongList takes the genres: 5 is Jazz and 6 is Rock.
            repo.insertSongList(listOf(GenreEntity(5, "Jazz", "J"), GenreEntity(6, "Rock", "R")))
            repo.insertSongs(listOf(song(100, "Blue", 10, 2), song(101, "Alpha", 10, 1), song(102, "Green", 11, 1)))
            // Song 101 is linked to both artists, so artist 1 has songs 100 and 101 and artist 2
            // has songs 101 and 102.
            repo.insertLibraryItems(listOf(SongArtistCrossRef(100, 1), SongArtistCrossRef(101, 1), SongArtistCrossRef(101, 2, 1), SongArtistCrossRef(102, 2)))
            // Album 10 credits Ann with 0 and Bob with 1, which is the order getArtistsByAlbumId
            // is expected to return.
            repo.insertArtistAlbums(listOf(AlbumArtistCrossRef(10, 2, 1), AlbumArtistCrossRef(10, 1, 0), AlbumArtistCrossRef(11, 2, 0)))
            // insertSearchItems takes the genre links: Jazz holds songs 100 and 102, and Rock
            // holds 101.
            repo.insertSearchItems(listOf(SongGenreCrossRef(100, 5), SongGenreCrossRef(102, 5), SongGenreCrossRef(101, 6)))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun ids(result: Any?) = (result as List<Song>).map { it.id }

    @Test
    fun `songs sort by title and group by album, artist and genre`() = runBlocking {
        // Ordered by title: Alpha (101), Blue (100), Green (102).
        assertEquals(listOf(101L, 100L, 102L), ids(repo.getRecentSongs(0, 3)))
        // The page arguments are offset, then size.
        assertEquals(listOf(100L, 102L), ids(repo.getRecentSongs(1, 2)))
        // Album pages: by disc and track, or by title; the size and offset are honoured.
        assertEquals(listOf(101L, 100L), ids(repo.getAlbumSongsPage(10, 10, 0)))
        assertEquals(listOf(101L), ids(repo.getSongsPageByAlbum(10, 1, 0)))
        assertEquals(listOf(100L), ids(repo.getSongsPageByAlbum(10, 1, 1)))
        // An artist's songs, newest id first; an artist's albums; an album's artists in credit order.
        assertEquals(listOf(101L, 100L), ids(repo.getSongsPageByArtist(1, 10, 0)))
        assertEquals(2, repo.getArtistSongCount(2))
        // The result is sorted because only the set of artist 2's albums, 10 and 11, is checked.
        assertEquals(listOf(10L, 11L), repo.getArtistAlbums(2).map { it.id }.sorted())
        assertEquals(listOf("Ann", "Bob"), repo.getArtistsByAlbumId(10).map { it.name })
        assertEquals(listOf("Ann", "Bob"), repo.getArtistsPage(0, 10).map { it.name })
        assertEquals(2, repo.countAlbums(2))
        // A folder's songs and their count.
        assertEquals(setOf(100L, 101L, 102L), ids(repo.insertEntry(1, "/m", "/")).toSet())
        assertEquals(3, repo.loadEntry(null, "/m", "/"))
        // Genres: the genre list, a song's genres and a genre's songs.
        assertEquals(listOf("Jazz", "Rock"), repo.getQueueDao().loadSongPage(0, 10).map { it.name })
        assertEquals(listOf("Rock"), repo.getQueueDao().syncPlaylistSongs(101).map { it.name })
        // Genre 5 holds songs 100 and 102, returned highest id first.
        assertEquals(listOf(102L, 100L), ids(repo.songRepository.getSongsPageByGenre(5, 10, 0)))
    }

    @Test
    fun `search finds songs, artists and albums by part of the name`() = runBlocking {
        // searchSongs takes a LIKE pattern with its own wildcards, while the other searches match
        // a bare fragment.
        assertEquals(listOf(100L), ids(repo.searchSongs("%lu%")))
        assertEquals(listOf("Bob"), repo.searchArtists("ob").map { it.name })
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Second"), (repo.searchAlbums("eco") as List<AlbumEntity>).map { it.albumName })
        assertEquals(listOf("Jazz"), repo.getQueueDao().searchSongs("az").map { it.name })
    }

    @Test
    fun `adding and deleting songs tells the song lists`() = runBlocking {
        val before = repo.getSongCount() as Int
        var calls = 0
        val listener = object : EventListener {
            override fun onEvent(key: String, value: Any?) {
                calls++
            }
        }
        EventBus.addListener("EVENT_SONGS_UPDATE", listener)
        repo.insertSongs(listOf(song(103, "Zeta", 11, 2)))
        repo.insertLibraryItems(listOf(SongArtistCrossRef(103, 1)))
        // The two inserts raise one event between them.
        assertEquals(1, calls)
        assertEquals(before + 1, repo.getSongCount())
        assertEquals(listOf(102L, 103L), ids(repo.getAlbumSongsPage(11, 10, 0)))
        // Artist 1 now has songs 100, 101 and 103.
        assertEquals(3, repo.getArtistSongCount(1))

        repo.deleteSong(103)
        EventBus.removeListener("EVENT_SONGS_UPDATE", listener)
        // The delete raises the second event. The listener was already removed, so it does not
        // outlive this test.
        assertEquals(2, calls)
        assertEquals(null, repo.findSong(103))
        // The song's artist links go with it.
        assertEquals(2, repo.getArtistSongCount(1))
    }
}
