/*
 * Round-trips a playlist through a backup file against the repository singleton. A playlist and
 * two tracks are inserted, exported with exportBackupTo, deleted, then brought back with
 * restoreFromFile. Each BackupManager2 call runs inside coroutineScope, which returns only after
 * every coroutine launched on the scope it is given has finished. So the checks after each block
 * see a finished export or restore.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

/**
 * A playlist backed up to a file with exportBackupTo, then deleted, comes back with its songs
 * through restoreFromFile (over the program's MusicRepository, in a data directory of its own).
 */
class BackupManager2Test {

    @Test
    fun `a deleted playlist comes back from its backup file`() = runBlocking {
        // AppPaths puts the databases and the cache under user.home (another test may have set it
        // already: DatabaseHolder opens the databases once per JVM).
        if (System.getProperty("user.home").let { !it.contains("pm-home") }) {
            // Only the first test in the JVM to reach this sets the home. A later one keeps the
            // pm-home directory already in use, because the databases stay open where they were
            // first opened.
            System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        }
        val repo = MusicRepository.getInstance()
        // Fixed id 7001, so the same playlist can be looked up, deleted and restored by id below.
        repo.insertPlaylist(PlaylistEntity(7001, "Road", "", 0, 1000, "R", null))
        // Tracks for songs 100 and 101 in playlist 7001, in the order the restore must give them
        // back.
        repo.insertTracks(listOf(SongEntity(0, 7001, 100, "", 0), SongEntity(0, 7001, 101, "", 0)))
        // A fresh temporary directory, so no earlier backup file is read or overwritten.
        val file = File(Files.createTempDirectory("pm-backup").toFile(), "playlists.pbak")

        // Set only from the callback's onError, so null after the export means no failure was
        // reported.
        var error: Throwable? = null
        coroutineScope {
            BackupManager2(repo as AlbumStore, this, null).exportBackupTo(file.path, object : BackupCallback {
                override fun onError(e: Throwable) {
                    error = e
                }

                override fun buildCacheManagerHint() {
                }
            })
        }
        assertNull(error)
        // The file starts with a header line, the format version and the start marker, in that
        // order.
        assertEquals(listOf("header=pbak", "version=2", "###start###"), file.readLines().take(3))

        // Both the playlist row and its track rows go, so the restore has to rebuild each.
        repo.deletePlaylist(7001)
        repo.clearTracks(7001)
        assertNull(repo.getPlaylist(7001))

        // Wrapped in coroutineScope again, so the restore's work is done before the playlist is
        // read back.
        coroutineScope { BackupManager2(repo, this, null).restoreFromFile(file.path) }
        assertEquals("Road", repo.getPlaylist(7001)?.playlistName)
        assertEquals(listOf(100L, 101L), repo.getTracks(7001).map { it.songId })
        // The restored file is removed afterwards.
        assertFalse(file.exists())
    }
}
