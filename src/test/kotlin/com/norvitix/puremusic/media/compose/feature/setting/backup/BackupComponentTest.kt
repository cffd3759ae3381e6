/*
 * Exercises backup and restore end to end with real files: a playlist is written to the
 * repository, the component's pickers choose a local target, BackupManager writes the file, and
 * restoring from it fills the repository again. pickLocal drives the pickers by answering the
 * root's list sheet and then its file picker, in that order. Another test runs a pending backup
 * through the pause of a hand-made lifecycle, and the last one restores from and backs up to a
 * WebDAV folder served by an external process. Every asynchronous result is waited for with await.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.await
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.childContext
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.onMain
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.DesktopRootComponent
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.webdav.WebDavDriveFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.net.Socket
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The backup page: the auto backup goes to a file on this device picked in the list and the file
 * picker, and restoring from that file brings a deleted playlist back with its songs.
 */
class BackupComponentTest {

    init {
        // The test home first: the databases and settings open under user.home.
        SettingTestRoot
    }

    /** Picks the list sheet's entry [index], then gives the file picker [file]. */
    private fun pickLocal(root: DesktopRootComponent, index: Int, file: File) {
        // The choose call opens the list sheet on the root asynchronously, so the slot is polled.
        val sheet = await { root.sheetSlot.value.child?.instance }
        // As the sheet does: it closes, then reports the pick.
        onMain {
            root.closeSheet(sheet.config)
            sheet.config.listener.onIndexChanged(index)
        }
        // The newest picker in the list is the one the sheet's pick just opened.
        val picker = await { root.filePickers.value.lastOrNull() }
        // The picker answers with a drive-file entry whose path is the local file; the other
        // fields are zero or empty.
        onMain { root.onFilePicked(picker.id, SimpleDriveFile(file.name, 0, 0, 0, file.path, "", false, "")) }
    }

    @Test
    fun `auto backup to a local file, then restore from it`() {
        val repo = MusicRepository.getInstance()
        runBlocking {
            // A playlist with two tracks, song ids 200 and 201, that is deleted and then restored
            // below.
            repo.insertPlaylist(PlaylistEntity(7101, "Trip", "", 0, 1000, "T", null))
            repo.insertTracks(listOf(SongEntity(0, 7101, 200, "", 0), SongEntity(0, 7101, 201, "", 0)))
        }
        val root = newRoot()
        val component = onMain { BackupComponent(root, childContext()) }
        // A file path in a fresh temp directory; the file itself does not exist yet.
        val target = File(Files.createTempDirectory("pm-backup").toFile(), "auto.pbak")

        onMain { component.chooseBackupFolder() }
        pickLocal(root, 0, target)
        // After the pick, the status text ends with a colon and the chosen path.
        assertTrue(component.status.value.endsWith(":" + target.path), component.status.value)

        // Marks a backup as pending and then runs it; the file is written asynchronously, so it is
        // polled until it has content.
        BackupManager.scheduleBackup()
        BackupManager.backupIfPending()
        await { target.takeIf { it.length() > 0 } }
        // The backup file starts with this header line.
        assertEquals("header=pbak", target.readLines().first())

        runBlocking {
            // Removes both the playlist row and its tracks, so the restore must bring back both.
            repo.deletePlaylist(7101)
            repo.clearTracks(7101)
        }
        // The playlist screens hear of the restore, so they show the playlists back.
        val heard = java.util.concurrent.CountDownLatch(1)
        val listener = object : com.norvitix.puremusic.media.events.EventListener {
            override fun onEvent(key: String, value: Any?) = heard.countDown()
        }
        com.norvitix.puremusic.media.events.EventBus.addListener("EVENT_PLAYLIST_ADD", listener)
        onMain { component.chooseRestoreFile() }
        pickLocal(root, 0, target)
        // The playlist is written first, then its songs.
        val songs = await { runBlocking { repo.getTracks(7101).map { it.songId }.takeIf { it.size == 2 } } }
        assertEquals(listOf(200L, 201L), songs)
        assertEquals("Trip", runBlocking { repo.getPlaylist(7101)?.playlistName })
        // The event must arrive within 10 s, or the assertion fails.
        assertTrue(heard.await(10, java.util.concurrent.TimeUnit.SECONDS))
        com.norvitix.puremusic.media.events.EventBus.removeListener("EVENT_PLAYLIST_ADD", listener)
        // The picked file is copied first; the user's own file stays.
        assertTrue(target.exists())
    }

    @Test
    fun `a folder picked as the auto backup target gets the backup file`() {
        val root = newRoot()
        val component = onMain { BackupComponent(root, childContext()) }
        // A directory rather than a file: the backup is written inside it under a generated .pbak
        // name.
        val dir = Files.createTempDirectory("pm-backup-dir").toFile()
        onMain { component.chooseBackupFolder() }
        pickLocal(root, 0, dir)
        BackupManager.scheduleBackup()
        BackupManager.backupIfPending()
        // Exactly one .pbak file is expected; singleOrNull gives null, so polling goes on, while
        // there are none or several.
        val written = await { dir.listFiles()?.singleOrNull { it.name.endsWith(".pbak") } }
        assertEquals("header=pbak", written.readLines().first())
    }

    @Test
    fun `a pending backup runs when the window leaves the front`() {
        // The window's lifecycle as far as the root hears it: only the pause is played (a full
        // start would start the shared services a second time in this JVM).
        val heard = mutableListOf<Lifecycle.Callbacks>()
        // Its state never changes, and subscribers are only collected into heard, so the test can
        // call onPause alone.
        val lifecycle = object : Lifecycle {
            override val state = Lifecycle.State.RESUMED
            override fun subscribe(callbacks: Lifecycle.Callbacks) { heard += callbacks }
            override fun unsubscribe(callbacks: Lifecycle.Callbacks) { heard -= callbacks }
        }
        // The root subscribes to this lifecycle; the root itself is not kept.
        onMain { DesktopRootComponent(ComponentContextHost(), VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false), DefaultComponentContext(lifecycle), "test") }
        val target = File(Files.createTempDirectory("pm-backup-pause").toFile(), "paused.pbak")
        // The target is set straight from a config: 0 with a local path here, 1 with a drive
        // folder id in the last test.
        BackupManager.setAutoBackupConfig(Json.encodeToString(BackupConfig.serializer(), BackupConfig(0, target.path, 0)))
        BackupManager.scheduleBackup()
        // Iterates over a copy, since a callback may unsubscribe while the list is walked; the
        // pause alone must run the pending backup.
        onMain { heard.toList().forEach { it.onPause() } }
        await { target.takeIf { it.length() > 0 } }
    }

    @Test
    fun `a backup file picked on a WebDAV drive is downloaded and restored`() {
        val dir = Files.createTempDirectory("pm-dav").toFile()
        File(dir, "dav.pbak").writeText(
            "header=pbak\nversion=2\n###start###\n" +
                """{"playListId":7301,"playlistName":"Dav trip","extendId":"","sourceId":0,"createAt":1,"titleLetter":"D","refFolder":null}""" +
                "\n" + """{"key":0,"playlistId":7301,"songId":300,"title":"","sourceId":0}""" + "\n###end###\n"
        )
        // Binding port 0 yields a free port, which is released at once for the server to take.
        val port = ServerSocket(0).use { it.localPort }
        // Starts an external WebDAV server over the temp directory with basic credentials; its
        // output goes to a log file beside the directory.
        val server = ProcessBuilder("rclone", "serve", "webdav", dir.path, "--addr", "127.0.0.1:$port", "--user", "u", "--pass", "p")
            .redirectErrorStream(true).redirectOutput(File(dir.parentFile, "rclone-$port.log")).start()
        try {
            // Polls until the server accepts a connection.
            await { runCatching { Socket("127.0.0.1", port).close() }.getOrNull() }
            val factory = WebDavDriveFactory(NetworkClients.client)
            // Builds the drive folder from a token with the base URL and credentials and a path
            // list holding the root; getOrThrow fails the test on error.
            val folder = runBlocking { factory.createFolder(WebDAVToken("http://127.0.0.1:$port/", "u", "p"), null, hashMapOf("filePathList" to "[\"/\"]"), true).getOrThrow() }
            // The restore controller, given the repository as an AlbumStore, GlobalScope and a new
            // root.
            val controller = BackupManager2(MusicRepository.getInstance() as com.norvitix.puremusic.media.data.AlbumStore, GlobalScope, newRoot())
            // The drive browser's entry for the file: its path on the server and its download URL.
            val picked = SimpleDriveFile("dav.pbak", 0, 0, 0, "/dav.pbak", "", false, "http://127.0.0.1:$port/dav.pbak")
            // Accepting the entry downloads the file from the server and restores it through the
            // controller.
            WebDavFileCallback(controller, folder, factory).accept(picked)
            // The playlist name comes from the file written at the start of this test.
            assertEquals("Dav trip", await { runBlocking { MusicRepository.getInstance().getPlaylist(7301)?.playlistName } })

            // The same folder as the auto backup's drive target: the backup file is uploaded there.
            runBlocking { com.norvitix.puremusic.media.drive.DriveHolder.drive.addFolder(folder) }
            com.norvitix.puremusic.drive.DriveFactoryRegistry.addFactory(factory)
            BackupManager.setAutoBackupConfig(Json.encodeToString(BackupConfig.serializer(), BackupConfig(1, "", folder.id)))
            BackupManager.scheduleBackup()
            BackupManager.backupIfPending()
            // The upload lands in the served directory under a name that starts with
            // play_list_backup_.
            val uploaded = await { dir.listFiles()?.firstOrNull { it.name.startsWith("play_list_backup_") } }
            assertEquals("header=pbak", uploaded.readLines().first())
            (com.norvitix.puremusic.drive.DriveFactoryRegistry.getFactories() as MutableList).remove(factory)
            runBlocking { com.norvitix.puremusic.media.drive.DriveHolder.drive.removeFolder(folder.id) }
        } finally {
            // Stops the server process even when a step fails.
            server.destroy()
        }
    }
}
