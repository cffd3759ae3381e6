/*
 * Scans a temporary directory holding one copy of a bundled tagged FLAC through
 * MediaLibraryLoader.scanFolder and checks the returned lists. The lists should hold one song, its
 * album, one artist shared by song and album, and one genre, plus the cross-reference rows that
 * tie them together by id. A ScanReporter subclass keeps the last progress value so the test can
 * see that the file was counted.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.ScanReporter
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals

/**
 * A local folder scan (the local drive's loader): the tagged FLAC in it becomes a song with its
 * album, artist and genre, read through MetadataReader2 and stored in the scan's lists.
 */
class MediaLibraryLoaderTest {

    @Test
    fun `a folder with one tagged flac scans into song, album, artist and genre`() = runBlocking {
        val dir = Files.createTempDirectory("pm-scan").toFile()
        val flac = File(dir, "x.flac")
        // The !! fails the test at once if the resource is not on the test classpath; the copy's
        // own path is what song.path must equal below.
        flac.writeBytes(javaClass.getResourceAsStream("/metadata/tiny.flac")!!.readBytes())
        val folder = Folder(1, 1, 0, "Music", "", "", "", "", false, false, false)
        var count = 0
        val reporter = object : ScanReporter() {
            override fun onStart() {}
            // Only the latest progress is kept; after a single file it should be 1.
            override fun onProgress(progress: Int, total: Int?) { count = progress }
            override fun onMessage(msg: String) {}
            override fun onFinished() {}
        }

        val result = MediaLibraryLoader.scanFolder(dir.path, folder, reporter)

        val song = result.songs.single()
        // tiny.flac: title T, artist A, album B, track 3, genre Rock, year 2020
        assertEquals(listOf("T", 3, 2020, flac.path), listOf(song.title, song.trackNumber, song.year, song.path))
        assertEquals(1, song.sourceType)
        assertEquals(1L, song.sourceId)
        assertEquals("B", result.albums.single().albumName)
        assertEquals(song.albumId, result.albums.single().id)
        // The song's artist and the album's artist are the same row (same id), listed once each.
        assertEquals(listOf("A"), result.artists.map { it.name }.distinct())
        val artistId = result.artists.first().id
        assertEquals(listOf(artistId), result.songArtistCrossRefs!!.filter { it.songId == song.id }.map { it.artistId })
        assertEquals(listOf(artistId), result.albumArtistRefs!!.map { it.artistId })
        assertEquals(listOf("Rock"), result.genres!!.map { it.name })
        assertEquals(listOf(SongGenreCrossRef(song.id, result.genres!!.single().id)), result.songGenreCrossRefs)
        assertEquals(1, count)
    }
}
