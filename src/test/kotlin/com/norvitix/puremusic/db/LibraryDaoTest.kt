/*
 * Checks the library queries of MainDatabase against one small seeded catalogue. Before each test
 * a new database file is opened in the JUnit temp directory and filled in dependency order:
 * artists, albums and genres, then four songs, then the song–artist, album–artist and song–genre
 * rows that point at them. Each test reads through the DAOs, and the database is closed
 * afterwards. The folder paths are chosen so that "/music/a/b" is a subfolder of "/music/a", while
 * "/music/ab" only shares its prefix.
 */
package com.norvitix.puremusic.db

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.BlackSongEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.repository.DatabaseOpener
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * A scanned library written and read back through the DAOs the program takes from MainDatabase
 * (by their return types: lyricsDao() is the Song DAO, songDao() the black list, ...).
 */
class LibraryDaoTest {
    @TempDir
    lateinit var dir: File
    private lateinit var db: MainDatabase

    /**
     * Builds a Song in which everything but the id, title, album, track, parent folder and source
     * is fixed. Two numeric fields are offset by the id (100 + id, 200 + id) so rows differ, the
     * path and URL end in "$parent/$title.flac", and one field takes the title's first letter
     * upper-cased, e.g. "B" for "Blue".
     */
    private fun song(id: Long, title: String, album: Long, track: Int, parent: String, source: Long = 1) = Song(
        id, title, track, 2020, 180_000, "file://$parent/$title.flac", "$parent/$title.flac", 100 + id,
        album, null, 200 + id, 1, source, 1000, title.take(1).uppercase(), 1, "", parent
    )

    @BeforeEach
    fun open() = runBlocking {
        db = DatabaseOpener.openMainDatabase(File(dir, "PureMusicV4.db").absolutePath)
        db.artistDao().insertArtists(listOf(ArtistEntity(1, "Ann", "A", ""), ArtistEntity(2, "Bob", "B", "")))
        db.albumDao().insertAlbums(listOf(AlbumEntity(10, 2020, 0, "First", "F", ""), AlbumEntity(11, 2021, 0, "Second", "S", "")))
        db.songCoverDao().insert(listOf(GenreEntity(5, "Jazz", "J"), GenreEntity(6, "Rock", "R")))
        // Songs go in after albums and before the link rows that reference their ids; the delete
        // test depends on those links going with the songs.
        db.lyricsDao().insertSongs(
            listOf(
                song(100, "Blue", 10, 2, "/music/a"),
                song(101, "Alpha", 10, 1, "/music/a"),
                song(102, "Green", 11, 1, "/music/a/b"),
                song(103, "Other", 11, 2, "/music/ab")
            )
        )
        db.playbackQueueDao().insertSongArtists(
            listOf(SongArtistCrossRef(100, 1, 0), SongArtistCrossRef(101, 1, 0), SongArtistCrossRef(101, 2, 1), SongArtistCrossRef(102, 2, 0))
        )
        db.coverDao().insertAll(listOf(AlbumArtistCrossRef(10, 2, 1), AlbumArtistCrossRef(10, 1, 0)))
        db.folderSongDao().insertAll(mutableListOf(SongGenreCrossRef(100, 5), SongGenreCrossRef(102, 5), SongGenreCrossRef(103, 6)))
    }

    @AfterEach
    fun close() = db.close()

    @Test
    fun songsByFolderAlbumArtistAndGenre() = runBlocking {
        val songs = db.lyricsDao()
        // Only songs whose parent is exactly "/music/a" come back, not those in "/music/a/b" or
        // "/music/ab"; the ids are sorted because the query's order is not asserted.
        assertEquals(listOf(100L, 101L), songs.getFolderSongs(1, "/music/a").map { it.id }.sorted())
        // Album 10's songs come back by track, Alpha (track 1) before Blue (track 2), although
        // Blue was inserted first.
        assertEquals(listOf(101L, 100L), songs.getAlbumSongs(10, 10, 0).map { it.id })
        assertEquals(2, songs.countAlbumSongs(10))
        // The links were inserted with artist 2 first, yet the ids come back as 1, 2.
        assertEquals(listOf(1L, 2L), db.coverDao().getArtistIdsByAlbum(10))

        val artistSongIds = db.playbackQueueDao().getSongIdsByArtist(2, 10, 0)
        // Artist 2 is linked to 101 and 102, and 102 comes back first, which is not link-insertion
        // order.
        assertEquals(listOf(102L, 101L), artistSongIds)
        assertEquals(listOf("Alpha", "Green"), songs.getSongsByIds(artistSongIds).map { it.title }.sorted())
        assertEquals(listOf(1L, 2L), db.playbackQueueDao().getArtistIdsBySong(101))

        assertEquals(listOf(102L, 100L), db.folderSongDao().getSongIdsByGenrePage(5, 10, 0))
        // getGenresPage takes its numbers as 0, 10, whereas the other paged calls here pass 10, 0.
        assertEquals(listOf("Jazz", "Rock"), db.songCoverDao().getGenresPage(0, 10).map { it.name })
    }

    @Test
    fun searchSummariesAndFolderDelete() = runBlocking {
        val songs = db.lyricsDao()
        // The caller supplies the LIKE wildcards, so "%ree%" matches "Green" anywhere in the
        // title.
        assertEquals(listOf("Green"), songs.searchSongsByTitle("%ree%").map { it.title })
        assertEquals(listOf("Bob"), db.artistDao().searchArtists("%o%").map { it.name })
        assertEquals(listOf("Second"), db.albumDao().searchAlbums("Sec%").map { it.albumName })
        // One row per folder, with the folder's song count.
        val summaries = songs.getFolderSongSummaries(1).associate { it.parentPath to it.songCount }
        assertEquals(mapOf("/music/a" to 2, "/music/a/b" to 1, "/music/ab" to 1), summaries)

        // The folder and its subfolders go, the look-alike "/music/ab" stays; links cascade.
        songs.deleteSongsByParentPath(1, "/music/a", "/music/a/%")
        // The subtree pattern is "/music/a/%" rather than "/music/a%", which is what keeps
        // "/music/ab"; of the four ids only 103 remains.
        assertEquals(listOf(103L), songs.getSongsByIds(listOf(100, 101, 102, 103)).map { it.id })
        assertTrue(db.playbackQueueDao().getSongIdsByArtist(1, 10, 0).isEmpty())
        // Songs 100 and 102 were the ones linked to genre 5, so only 103's genre 6 is left.
        assertEquals(listOf(6L), db.folderSongDao().getAllGenreIds())
    }

    @Test
    fun blackListedSongIsHiddenFromListings() = runBlocking {
        db.songDao().insertBlackSong(BlackSongEntity(100, 5))
        assertEquals(listOf(BlackSongEntity(100, 5)), db.songDao().getAllBlackSongs())
        // With song 100 on the black list, album 10 yields only Alpha.
        assertEquals(listOf(101L), db.lyricsDao().getAlbumSongs(10, 10, 0).map { it.id })
        // With no wildcards the pattern must match the whole title, so "Blue" would find song 100
        // if it were listed.
        assertTrue(db.lyricsDao().searchSongsByTitle("Blue").isEmpty())
        // The plain lookup by id and the counts still see it.
        assertEquals("Blue", db.lyricsDao().getSongById(100)?.title)
        assertEquals(4, db.lyricsDao().countAllSongs())

        db.songDao().deleteBlackSong(100)
        assertEquals(2, db.lyricsDao().getAlbumSongs(10, 10, 0).size)
    }

    @Test
    fun playlistWithSongs() = runBlocking {
        val playlist = PlaylistEntity(3, "Morning", "", 0, 50, "M", null)
        db.genreDao().insertPlaylist(playlist)
        // updatePlaylistName takes the name before the id.
        db.genreDao().updatePlaylistName("Evening", 3)
        assertEquals("Evening", db.genreDao().getPlaylistById(3)?.playlistName)

        val entries = db.artistAlbumDao()
        entries.insertSongs(listOf(SongEntity(0, 3, 101, "Alpha", 1), SongEntity(0, 3, 102, "Green", 1)))
        assertEquals(listOf(101L, 102L), entries.getSongsByPlaylistId(3).map { it.songId })
        assertEquals(2, entries.countSongs(3))
        // containsSong takes the song id first and answers with a count, 1 here.
        assertEquals(1, entries.containsSong(102, 3))
        assertEquals(listOf("Green"), entries.searchSongs(3, "%ree%").map { it.title })

        // deleteSongFromPlaylist takes song then playlist, while getSong below takes playlist then
        // song.
        entries.deleteSongFromPlaylist(101, 3)
        assertNull(entries.getSong(3, 101))
        assertEquals(listOf(102L), entries.getSongsByPlaylistId(3).map { it.songId })
    }
}
