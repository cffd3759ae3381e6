/*
 * Exercises three separate database files opened through DatabaseOpener, each in the JUnit temp
 * directory and closed at the end of its own test. The global database holds play counts, recent
 * history and folder rows. A per-year history database holds play durations and played songs and
 * is read through HistoryRepository. The Subsonic cache database is first created empty by Room,
 * then filled with raw SQL over a separate driver connection, then reopened and paged.
 */
package com.norvitix.puremusic.db

import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.PlayCountEntity
import com.norvitix.puremusic.history.HistoryRepository
import com.norvitix.puremusic.history.PlayRecord
import com.norvitix.puremusic.history.PlaySongRecord
import com.norvitix.puremusic.history.TopSong
import com.norvitix.puremusic.history.repository.PlayRecordRepository
import com.norvitix.puremusic.history.repository.PlaySongRecordRepository
import com.norvitix.puremusic.repository.DatabaseOpener
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.assertEquals

/**
 * Play counts, recent history and sources in the global database, plays by day in the history
 * database, and the Subsonic cache rows a scan reads.
 */
class PlayStatsDaoTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun playCountsHistoryAndFolders() = runBlocking {
        // The empty callback adds no work when the database is opened.
        val db = DatabaseOpener.openGlobalDatabase(File(dir, "Global.db").absolutePath, object : RoomDatabase.Callback() {})
        // playbackSongDao() is the play-count DAO.
        val counts = db.playbackSongDao()
        counts.insert(listOf(PlayCountEntity(1, 10, 3), PlayCountEntity(2, 20, 9), PlayCountEntity(3, 30, 5)))
        // The later row for song 1 is the one getBySongId returns, and the ranking uses its 4: the
        // counts 9 and 5 beat it, so songs 2 and 3 are the top two.
        counts.insert(PlayCountEntity(1, 40, 4))
        assertEquals(listOf(2L, 3L), counts.getTop(2).map { it.songId })
        assertEquals(PlayCountEntity(1, 40, 4), counts.getBySongId(1))

        val history = db.historyEntityDao()
        history.insert(listOf(HistoryEntity(1, 100), HistoryEntity(2, 300), HistoryEntity(3, 50)))
        history.insert(HistoryEntity(1, 400))
        // Rows come back by their second value, highest first: id 1 re-inserted at 400, then id 2
        // at 300. Id 3 at 50 is below the bound 100.
        assertEquals(listOf(1L, 2L), history.queryRecent(100, 10).map { it.id })

        val folders = db.folderDao()
        folders.insertFolder(Folder(1, 8, 5, "Subsonic", "http://127.0.0.1:4533", "", "{}", "{}", true, false, false))
        folders.updateFolderHidden(1, true)
        folders.updateFolderNoteName(1, "home")
        // single() also checks that the updates left exactly one row.
        val stored = folders.getAllFolders().single()
        assertEquals(true, stored.isHide)
        assertEquals("home", stored.noteName)
        folders.deleteFolder(1)
        assertEquals(emptyList(), folders.getAllFolders())
        db.close()
    }

    @Test
    fun playsByDay() = runBlocking {
        val db = DatabaseOpener.openHistoryDatabase(File(dir, "2024_record.db").absolutePath)
        // The accessors are swapped by name: playSongRecordDao() serves PlayRecord.
        val repository = HistoryRepository(PlayRecordRepository(db.playSongRecordDao()), PlaySongRecordRepository(db.playRecordDao()))
        // One day in milliseconds; the records sit on both sides of the window [day, 2 * day).
        val day = 86_400_000L
        repository.insertPlayRecord(PlayRecord(day - 1, 60_000))
        repository.insertPlayRecord(PlayRecord(day, 30_000))
        repository.insertPlayRecord(PlayRecord(2 * day - 1, 45_000))
        listOf(day to 7L, day + 1 to 8L, day + 2 to 7L, 2 * day to 7L).forEach { (start, songId) ->
            repository.insertPlaySongRecord(PlaySongRecord(start, songId))
        }
        // Start inclusive, end exclusive: the play at the first instant of the next day is not counted.
        assertEquals(listOf(30_000L, 45_000L), repository.getPlayRecordsInRange(day, 2 * day).map { it.duration })
        // Records at day and day + 2 give song 7 two plays, and day + 1 gives song 8 one. Song 7
        // at 2 * day falls outside the window, so the counts are 2 and 1 and the distinct count is
        // 2.
        assertEquals(listOf(TopSong(7, 2), TopSong(8, 1)), repository.getTopPlaySongs(day, 2 * day))
        assertEquals(2L, repository.countDistinctPlaySongs(day, 2 * day))
        db.close()
    }

    @Test
    fun subsonicCacheRowsPageThroughDaos() = runBlocking {
        val path = File(dir, "main.db").absolutePath
        // Room creates the tables on first use. The cache file comes from the server side; the app
        // only reads it.
        DatabaseOpener.openSubsonicCacheDatabase(path).let { it.songDao.getSongs(0, 1); it.close() }
        // The first open runs one query so Room creates the schema, and closing it frees the file
        // for this raw connection. The VALUES lists are positional, so they must follow the column
        // order Room created; a change to the cache entities means changing these statements.
        BundledSQLiteDriver().open(path).let { c ->
            c.execSQL("INSERT INTO SubsonicSong VALUES ('s1', NULL, 'One', 'Ann', 'First', 200, 1, 1000, 'flac', 'audio/flac', 44100, 0, 'a/one.flac', 'al1', 'ar1', NULL, 900, 1)")
            c.execSQL("INSERT INTO SubsonicSong VALUES ('s2', NULL, 'Two', NULL, NULL, 100, 2, 500, 'mp3', NULL, 44100, 0, NULL, NULL, NULL, NULL, 320, 1)")
            c.execSQL("INSERT INTO SubsonicAlbum VALUES ('al1', 'First', 'Ann', 1, 200, 3, NULL, 'ar1', 'c1')")
            c.execSQL("INSERT INTO SubsonicArtist VALUES ('ar1', 'Ann', NULL, 1, NULL)")
            c.close()
        }
        val db = DatabaseOpener.openSubsonicCacheDatabase(path)
        val first = db.songDao.getSongs(0, 1).single()
        assertEquals(listOf("s1", "One", "Ann", "a/one.flac", "audio/flac"), listOf(first.id, first.title, first.artist, first.path, first.contentType))
        assertEquals(false, first.isDir)
        // The first argument is the offset: offset 1 skips s1 and leaves s2.
        assertEquals(listOf("s2"), db.songDao.getSongs(1, 10).map { it.id })
        assertEquals("c1", db.albumDao.getAlbums(0, 10).single().coverArt)
        assertEquals("Ann", db.artistDao.getArtists(0, 10).single().name)
        db.close()
    }
}
