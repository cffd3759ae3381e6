/*
 * Syncs real WebDAV folders end to end. ffmpeg writes short tagged mp3 files into a temporary
 * directory, and rclone serves it over WebDAV on a free local port with fixed credentials.
 * WebDavDriveFactory creates a folder for that server, FolderSync.scanFolder imports its songs,
 * and they are read back through MusicRepository by title pattern. The second test edits the
 * folder's path list through the folder list's menu and the WebDAV login page, then checks that
 * the sync after saving leaves only the song under the kept path. Each test removes the library
 * rows it made; in finally it unregisters its factory, stops the server and deletes the directory.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.cloud.openMainDatabaseInTempHome
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.webdav.WebDavDriveFactory
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.edit
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.drive.DriveHolder
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * A WebDAV folder (Debian's `rclone serve webdav` over three ffmpeg-made songs, tagged and named
 * "artist - title" in a folder named after the album) synced by [FolderSync.scanFolder] as the
 * folder settings' sync runs it; the songs, their album and artist are read back through
 * [MusicRepository].
 */
class FolderSyncTest {

    /**
     * Ignores every callback: scanFolder takes a reporter, but the tests check only its result and
     * the library.
     */
    private val reporter = object : ScanReporter() {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) {}
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    @Test
    fun `a WebDAV folder of three songs is synced into the library`() = runBlocking {
        val dir = Files.createTempDirectory("sync-dav").toFile()
        // The songs sit in a subfolder named after their album.
        val albumDir = File(dir, "Night Ferry").apply { mkdirs() }
        for (i in 1..3) {
            // Each file is 0.2 s of a 440 Hz sine at 8 kHz, tagged with title, artist and album.
            // The file name repeats artist and title in the form the folder's name rule reads.
            val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=0.2",
                "-ar", "8000", "-metadata", "title=Quay Song $i", "-metadata", "artist=Bo Lind",
                "-metadata", "album=Night Ferry", File(albumDir, "Bo Lind - Quay Song $i.mp3").path)
                .inheritIO().start()
            // A non-zero exit means ffmpeg failed, and the test stops here.
            assertEquals(0, p.waitFor())
        }
        // Binds port 0 to get a free port from the OS, then closes the socket so rclone can bind
        // the same port.
        val port = ServerSocket(0).use { it.localPort }
        // stderr is merged into stdout and both go to a log file beside the temporary directory,
        // not the test output.
        val server = ProcessBuilder("rclone", "serve", "webdav", dir.absolutePath, "--addr", "127.0.0.1:$port",
            "--user", "u", "--pass", "p").redirectErrorStream(true).redirectOutput(File(dir.parentFile, "rclone-$port.log")).start()
        val factory = WebDavDriveFactory(HttpClient(OkHttp))
        try {
            val deadline = System.currentTimeMillis() + 15_000
            // Polls every 100 ms until a TCP connect succeeds, and fails after 15 s.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(System.currentTimeMillis() < deadline) { "rclone did not start" }
                Thread.sleep(100)
            }
            openMainDatabaseInTempHome()
            val repo = MusicRepository.getInstance()
            // Registered for the scan in the shared registry; finally takes it out again.
            DriveFactoryRegistry.addFactory(factory)
            // The folder's settings: file names read as "artist - title".
            val folder = factory.createFolder(WebDAVToken("http://127.0.0.1:$port/", "u", "p"), null,
                hashMapOf("nameFormatRule" to "artist - name"), true).getOrThrow()

            // getOrThrow turns a failed scan into the test's failure, with its cause.
            FolderSync.scanFolder(folder, reporter).getOrThrow()

            @Suppress("UNCHECKED_CAST")
            val songs = (repo.searchSongs("Quay Song %") as List<Song>).sortedBy { it.title }
            assertEquals(listOf("Quay Song 1", "Quay Song 2", "Quay Song 3"), songs.map { it.title })
            // All three songs carry the new folder's id as their source.
            assertEquals(setOf(folder.id), songs.map { it.sourceId }.toSet())
            // The album comes from the album tag. Its artist list holds the tagged artist just
            // once, though three songs share it.
            assertEquals("Night Ferry", repo.getAlbum(songs.single { it.title == "Quay Song 1" }.albumId)!!.albumName)
            val artists = repo.getArtistsByAlbumId(songs[0].albumId)
            assertEquals(listOf("Bo Lind"), artists.map { it.name })
            // The library database is shared by the test run: leave it as it was.
            songs.forEach { repo.deleteSong(it.id) }
            repo.deleteAlbum(songs[0].albumId)
            artists.forEach { repo.deleteArtist(it.id) }
        } finally {
            (DriveFactoryRegistry.getFactories() as MutableList).remove(factory)
            server.destroy()
            dir.deleteRecursively()
        }
    }

    @Test
    fun `a path taken out on a WebDAV folder's edit page leaves the library with the sync`() = runBlocking {
        // Referencing SettingTestRoot first sets up its test home before the repository and drive
        // are used.
        SettingTestRoot
        val dir = Files.createTempDirectory("edit-dav").toFile()
        // One song in each of the subfolders A and B, tagged only with a title, so the two paths
        // can be told apart by title.
        for (name in listOf("A", "B")) {
            val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=0.2",
                "-ar", "8000", "-metadata", "title=Edit Song $name", File(File(dir, name).apply { mkdirs() }, "Edit Song $name.mp3").path)
                .inheritIO().start()
            assertEquals(0, p.waitFor())
        }
        val port = ServerSocket(0).use { it.localPort }
        val server = ProcessBuilder("rclone", "serve", "webdav", dir.absolutePath, "--addr", "127.0.0.1:$port",
            "--user", "u", "--pass", "p").redirectErrorStream(true).redirectOutput(File(dir.parentFile, "rclone-$port.log")).start()
        val factory = WebDavDriveFactory(HttpClient(OkHttp))
        val repo = MusicRepository.getInstance()
        @Suppress("UNCHECKED_CAST")
        fun songs() = runBlocking { (repo.searchSongs("Edit Song %") as List<Song>).sortedBy { it.title } }
        try {
            // Waits for rclone to accept connections, with no deadline here.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
            DriveFactoryRegistry.addFactory(factory)
            val token = WebDAVToken("http://127.0.0.1:$port/", "u", "p")
            // The folder is limited to the paths /A and /B, given as a JSON array string.
            val folder = factory.createFolder(token, null, hashMapOf("filePathList" to "[\"/A\",\"/B\"]"), true).getOrThrow()
            // Added to the drive so the folder list and its edit page can find it. The scan then
            // imports one song per path.
            DriveHolder.drive.addFolder(folder)
            FolderSync.scanFolder(folder, reporter).getOrThrow()
            assertEquals(listOf("Edit Song A", "Edit Song B"), songs().map { it.title })

            // The folder list's "Edit" opens the drive's own form on the folder; /B is taken out and saved.
            val root = SettingTestRoot.newRoot()
            // openDriveList pushes a FolderItemChild whose payload is the list component driven
            // below.
            val list = SettingTestRoot.onMain { root.openDriveList(); (root.stack.value.active.instance as RootChild.FolderItemChild).payload }
            // The row is built with a count of 2, matching the two imported songs.
            SettingTestRoot.onMain { list.showFolderMenu(FolderWithCount(folder, 2)) }
            val menu = SettingTestRoot.await { root.sheetSlot.value.child?.instance }
            // The Edit entry is found by its resolved label rather than a fixed position, and its
            // index is passed to the bar's action.
            SettingTestRoot.onMain { menu.toastBar.onAction(menu.toastBar.items.indexOf(resolveString(Res.string.edit))) }
            val edit = SettingTestRoot.await { (root.stack.value.active.instance as? RootChild.WebDavLoginChild)?.payload }
            // Waits for the edit page to load both selected paths before one is removed.
            SettingTestRoot.await { edit.selectedFiles.value.takeIf { it.size == 2 } }
            SettingTestRoot.onMain { edit.removeFile("/B") }
            edit.connect(token, "", "", true, "4")
            // Only one song may remain, and its source must no longer be the first folder's id.
            // This shows the save replaced the folder and synced the new one.
            val left = SettingTestRoot.await { songs().takeIf { it.size == 1 && it[0].sourceId != folder.id } }
            assertEquals("Edit Song A", left.single().title)
            left.forEach { repo.deleteSong(it.id) }
            // The new folder is removed by the id its remaining song carries.
            DriveHolder.drive.removeFolder(left.single().sourceId)
        } finally {
            (DriveFactoryRegistry.getFactories() as MutableList).remove(factory)
            server.destroy()
            dir.deleteRecursively()
        }
    }
}
