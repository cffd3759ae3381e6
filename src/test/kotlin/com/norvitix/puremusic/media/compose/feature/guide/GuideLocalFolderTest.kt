/*
 * Takes the add-music guide from its first screen to a scanned local folder, using two mp3 files
 * made with ffmpeg. The root is dispatched to the guide, and the guide's drive selector opens a
 * file picker on the root. onFilePicked then confirms the folder, after which the scan runs on its
 * own. The test polls the repository's search until both titles arrive. Cleanup deletes the songs,
 * albums, artist and drive the scan produced, along with the temporary directory.
 */
package com.norvitix.puremusic.media.compose.feature.guide

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The add-music guide's local folder as a new user takes it: the guide's "Local" entry opens the
 * folder picker, the picker's confirm hands over the folder, and the folder's songs (two tagged
 * songs made with ffmpeg) are scanned into the library.
 */
class GuideLocalFolderTest {

    /**
     * Runs block on the main dispatcher, blocking the test thread until it returns.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    @Test
    fun aLocalFolderPickedInTheGuideIsScannedIntoTheLibrary() {
        System.setProperty("java.awt.headless", "true")
        // A fresh directory per run, deleted at the end.
        val dir = Files.createTempDirectory("guide-local").toFile()
        for (i in 1..2) {
            // Makes one second of a 440 Hz sine tone per file, tagged with a title and an artist;
            // this needs ffmpeg on the PATH, and its errors go to the test's console.
            val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-metadata", "title=Harbour Lamp $i", "-metadata", "artist=Ada Moor",
                File(dir, "lamp$i.mp3").path).inheritIO().start()
            // A nonzero exit means the file was not made, so the test stops here.
            assertEquals(0, p.waitFor())
        }
        // Registered before the root is built, so the guide's selector finds the providers.
        DriveRegistry.registerHandlers(NetworkClients.client, false)
        val root = onMain {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
                .apply { dispatch(Configuration.AddMusicGuide("", false)) }
        }
        val guide = assertIs<DefaultRootComponent.RootChild.DriveSyncChild>(root.stack.value.active.instance)
        val repo = MusicRepository.getInstance()
        try {
            // Factory 1 is the one the guide's local choice uses here; it opens a picker rather
            // than a form.
            onMain { (guide.component as DefaultDriveComponent).driveSelector(DriveFactoryRegistry.getFactory(1)) }
            // The newest picker is the one just opened, and its type must be 1.
            val picker = root.filePickers.value.last()
            assertEquals(1, picker.type)
            // The picker's confirm on the folder shown.
            onMain { root.onFilePicked(picker.id, SimpleDriveFile("", 0L, 0L, 0L, dir.path, dir.path, true, "")) }

            var songs = emptyList<Song>()
            val deadline = System.currentTimeMillis() + 20_000
            // Polls every 100 ms for up to 20 seconds until both songs are found.
            while (songs.size < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100)
                @Suppress("UNCHECKED_CAST")
                songs = runBlocking { repo.searchSongs("Harbour Lamp %") as List<Song> }
            }
            // Sorted, since the scan's order is not fixed.
            assertEquals(listOf("Harbour Lamp 1", "Harbour Lamp 2"), songs.map { it.title }.sorted())
        } finally {
            // The library database is shared by the test run: leave it as it was.
            runBlocking {
                @Suppress("UNCHECKED_CAST")
                (repo.searchSongs("Harbour Lamp %") as List<Song>).forEach { repo.deleteSong(it.id); repo.deleteAlbum(it.albumId) }
                repo.getArtistsPage(0, 1000).filter { it.name == "Ada Moor" }.forEach { repo.deleteArtist(it.id) }
                // The drive is found by the directory path in its extJson.
                DriveHolder.drive.getFolders().filter { it.extJson.contains(dir.path) }.forEach { DriveHolder.drive.removeFolder(it.id) }
            }
            dir.deleteRecursively()
        }
    }
}
