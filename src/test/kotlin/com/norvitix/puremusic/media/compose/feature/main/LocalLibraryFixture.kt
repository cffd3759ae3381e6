/*
 * Builds a real local library for the UI tests. addFolder opens the main database in a temp home
 * and writes one short sine-tone MP3 per track with ffmpeg. It then registers the directory as a
 * type-1 folder and scans it with FolderSync. remove works in reverse: it finds the folder's songs
 * by sourceId, deletes their artists and albums, then the songs, the folder and the files. Each
 * addFolder must be paired with remove and given an id no other test uses, since songs are tied to
 * their folder only by that id.
 */
package com.norvitix.puremusic.media.compose.feature.main

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.cloud.openMainDatabaseInTempHome
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSync
import com.norvitix.puremusic.media.drive.DriveHolder
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals

/**
 * A local folder of small tagged MP3s (made with ffmpeg) added to the library the way the folder
 * settings do it (a type-1 folder whose extra json holds the path) and synced by [FolderSync].
 * Each track is (title, artist, album); files sit in sub-folders named after the album; [genre] tags them all.
 */
object LocalLibraryFixture {

    /**
     * Drops every scan callback; a failed scan is caught through getOrThrow instead.
     */
    private val reporter = object : ScanReporter() {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) {}
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    /**
     * Returns the registered folder and its temp directory, both of which remove needs back.
     */
    fun addFolder(id: Long, tracks: List<Triple<String, String, String>>, genre: String = ""): Pair<Folder, File> = runBlocking {
        openMainDatabaseInTempHome()
        val dir = Files.createTempDirectory("library").toFile()
        for ((title, artist, album) in tracks) {
            // Each album gets its own sub-folder. Two tracks with the same title and album share
            // one file path, so the later one overwrites the earlier.
            val albumDir = File(dir, album).apply { mkdirs() }
            // Writes a one-second tone at a low rate and bitrate to keep files small. The title,
            // artist, album and genre tags are what the scan reads; "-v error" keeps ffmpeg quiet.
            val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ar", "22050", "-b:a", "32k", "-metadata", "title=$title", "-metadata", "artist=$artist",
                "-metadata", "album=$album", "-metadata", "genre=$genre", File(albumDir, "$title.mp3").path).inheritIO().start()
            // A non-zero ffmpeg exit fails here, before any folder is registered. If ffmpeg is
            // missing from the PATH, start() throws instead.
            assertEquals(0, p.waitFor())
        }
        val folder = Folder(id, 1, 0, "Music", "", "", "", "{\"filePath\":\"${dir.path}\"}", false, false, false)
        DriveHolder.drive.addFolder(folder)
        // getOrThrow rethrows a failed scan, so the caller fails here rather than later on an
        // empty list.
        FolderSync.scanFolder(folder, reporter).getOrThrow()
        folder to dir
    }

    /** Takes the folder's songs, albums and artists out again (the test run shares one library). */
    fun remove(folder: Folder, dir: File) = runBlocking {
        val repo = MusicRepository.getInstance()
        @Suppress("UNCHECKED_CAST")
        val songs = (repo.searchSongs("%") as List<Song>).filter { it.sourceId == folder.id }
        // Artists are looked up by album id while the album still exists, then deleted with it.
        // Every artist on such an album goes, including any shared with other folders.
        for (albumId in songs.map { it.albumId }.distinct()) {
            repo.getArtistsByAlbumId(albumId).forEach { repo.deleteArtist(it.id) }
            repo.deleteAlbum(albumId)
        }
        // Songs are deleted only after their albums and artists are gone.
        songs.forEach { repo.deleteSong(it.id) }
        DriveHolder.drive.removeFolder(folder.id)
        // Deleting the folder record before the directory keeps the library from pointing at files
        // that are already removed.
        dir.deleteRecursively()
    }
}
