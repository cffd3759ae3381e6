/*
 * Builds a small tagged-MP3 library once for the whole class and drives one shared desktop root
 * through album, artist and genre pages over it. Setup writes four one-second files with ffmpeg,
 * registers their directory as a folder, scans it into the shared database, and builds the root on
 * Dispatchers.Main. Each test pushes pages through the root, checks the child instance on top of
 * its stack, and pops what it pushed with backClick, so the next test starts from the same stack.
 * Compose tests reach the UI through the Swing event thread, while the coroutine tests use
 * Dispatchers.Main.
 */
package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.cloud.openMainDatabaseInTempHome
import com.norvitix.puremusic.media.compose.feature.artist.ArtistComponent
import com.norvitix.puremusic.media.compose.feature.detail.GenreDetailComponent
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsScreen
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsComponent
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsPresenterImpl
import com.norvitix.puremusic.media.compose.feature.main.genre.FolderListState
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSync
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.TestInstance
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import com.norvitix.puremusic.drive.StandInLibrary
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.media.compose.feature.main.genre.GenreViewModel
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import standin.subsonic.SubsonicStandIn
import kotlin.test.assertNotNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.DialogConfig
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.rename
import com.norvitix.puremusic.resources.strings.more
import kotlin.test.assertNull

/**
 * Albums, artists and genres as the root opens them, over a local folder of tagged MP3s: two
 * albums of Quenda's and Dugong's (Dugong on two), three artists (one song by "Quenda/Numbat"), two genres.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BrowseJobsTest {

    /**
     * Set in library() and read by cleanUp() and by the tests that scope their queries to this
     * folder's id; lateinit works because the PER_CLASS lifecycle runs library() once, on the same
     * instance, before any test.
     */
    private lateinit var folder: Folder
    /**
     * Temporary directory holding one subdirectory per album name; cleanUp deletes it recursively.
     */
    private lateinit var dir: File
    /**
     * One root shared by every test, so a test that leaves pages on its stack changes what the
     * next test sees.
     */
    private lateinit var root: DesktopRootComponent
    /**
     * A getter rather than a stored value, so each use calls getInstance() only after library()
     * has opened the database.
     */
    private val repo get() = MusicRepository.getInstance()

    /**
     * Runs once for the class; PER_CLASS lets it be a non-static member. Any failure here, such as
     * ffmpeg being absent or failing, fails every test.
     */
    @BeforeAll
    fun library(): Unit = runBlocking {
        // The database must be open before the folder is added and scanned, because both write to
        // it.
        openMainDatabaseInTempHome()
        dir = Files.createTempDirectory("library").toFile()
        // title, artist, album, genre
        val tracks = listOf(
            listOf("Wombat Rise", "Quenda", "Wombat Hills", "Folk"),
            listOf("Wombat Fall", "Quenda/Numbat", "Wombat Hills", "Folk"),
            listOf("Kelp Forest", "Dugong", "Kelp Tide", "Ambient"),
            listOf("Kelp Drift", "Dugong", "Kelp Shore", "Ambient"),
        )
        // Destructures each four-item list into its fields. The album name also names the
        // subdirectory, so both Wombat Hills tracks share one directory.
        for ((title, artist, album, genre) in tracks) {
            val albumDir = File(dir, album).apply { mkdirs() }
            // Makes a one-second 440 Hz sine MP3 at 22050 Hz and 32 kb/s, tagged with the title,
            // artist, album and genre that the scan reads. "-v error" limits ffmpeg's output to
            // errors, and inheritIO sends that output to the test log.
            val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ar", "22050", "-b:a", "32k", "-metadata", "title=$title", "-metadata", "artist=$artist",
                "-metadata", "album=$album", "-metadata", "genre=$genre", File(albumDir, "$title.mp3").path).inheritIO().start()
            // Waits for ffmpeg to exit, so a nonzero exit code stops setup before a partial
            // library is scanned.
            assertEquals(0, p.waitFor())
        }
        // The folder carries the temporary directory's path as filePath in its JSON field.
        folder = Folder(7401, 1, 0, "Music", "", "", "", "{\"filePath\":\"${dir.path}\"}", false, false, false)
        // Registers the folder before the scan; cleanUp removes it again by the same id.
        DriveHolder.drive.addFolder(folder)
        // Scans synchronously inside runBlocking with a reporter that ignores progress; getOrThrow
        // turns a failed scan result into a setup failure.
        FolderSync.scanFolder(folder, object : ScanReporter() {
            override fun onStart() {}
            override fun onProgress(progress: Int, total: Int?) {}
            override fun onMessage(msg: String) {}
            override fun onFinished() {}
        }).getOrThrow()
        // Builds the root on Dispatchers.Main with an already resumed lifecycle, so the children
        // it creates start active.
        root = withContext(Dispatchers.Main) {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
        }
    }

    /**
     * Deletes what library() and the rename test put into the shared database: songs by this
     * folder's source id, albums by name (including the renamed Kelp Coast), artists by name, then
     * the folder and the files.
     */
    @AfterAll
    @Suppress("UNCHECKED_CAST")
    fun cleanUp(): Unit = runBlocking {
        @Suppress("UNCHECKED_CAST")
        (repo.searchSongs("%") as List<Song>).filter { it.sourceId == folder.id }.forEach { repo.deleteSong(it.id) }
        // The albums and artists go too: other tests read the same database.
        (repo.getAlbumsPage(0, 1000) as List<AlbumEntity>).filter { it.albumName in listOf("Wombat Hills", "Kelp Tide", "Kelp Shore", "Kelp Coast") }
            .forEach { repo.deleteAlbum(it.id) }
        repo.getArtistsPage(0, 1000).filter { it.name in listOf("Quenda", "Numbat", "Dugong") }
            .forEach { repo.deleteArtist(it.id) }
        val genres = repo.getQueueDao().loadSongPage(0, 1000).filter { it.name in listOf("Folk", "Ambient") }.map { it.id }
        com.norvitix.puremusic.media.database.DatabaseHolder.database().songCoverDao().deleteByIds(ArrayList(genres))
        DriveHolder.drive.removeFolder(folder.id)
        dir.deleteRecursively()
    }

    /**
     * Runs block on the Swing event thread and waits for it to finish. The result is written on
     * that thread and read after invokeAndWait returns, and the unchecked cast lets T be nullable.
     * An exception thrown in block comes back wrapped by invokeAndWait.
     */
    private fun <T> onUi(block: () -> T): T {
        var result: T? = null
        javax.swing.SwingUtilities.invokeAndWait { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Suspending helper for the runBlocking tests: it runs block on Dispatchers.Main and returns
     * its value to the caller's context.
     */
    private suspend fun <T> onMain(block: () -> T): T = withContext(Dispatchers.Main) { block() }

    /**
     * Polls check every 20 ms and gives up with a timeout after 10 s. The assert then reads the
     * condition once more after the loop has seen it true.
     */
    private suspend fun until(what: String, check: () -> Boolean) {
        withTimeout(10_000) { while (!check()) delay(20) }
        assertTrue(check(), what)
    }

    /**
     * Looks only at the first 100 albums and throws NoSuchElementException when name is not among
     * them.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun album(name: String) = (repo.getAlbumsPage(0, 100) as List<AlbumEntity>).first { it.albumName == name }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the albums page shows the albums and a tap opens the album with its tracks`() = runComposeUiTest {
        // Opening the albums page and reading the top of the stack run in one event-thread call,
        // so the instance read is the page just pushed.
        val albums = onUi { root.openAlbums(); root.stack.value.active.instance }
        assertIs<RootChild.AlbumsChild>(albums)
        // Composes the albums screen directly from the child's payload.
        setContent { AlbumsScreen(albums.payload) }
        // Kelp Tide on screen shows the album list has loaded from the database before the tap.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(androidx.compose.ui.test.hasText("Kelp Tide")).fetchSemanticsNodes().isNotEmpty() }
        // The tap runs on the UI thread, as in the window (the root's navigation checks it).
        onUi { onNodeWithText("Wombat Hills").performClick() }
        val detail = onUi { root.stack.value.active.instance }
        assertIs<RootChild.DetailChild>(detail)
        setContent { DetailScreen(detail.payload) }
        // The whole album is read and sorted by title.
        waitUntil(timeoutMillis = 10_000) { detail.payload.viewData.value.songs.size == 2 }
        // Title order puts Wombat Fall before Wombat Rise, because F sorts before R.
        assertEquals(listOf("Wombat Fall", "Wombat Rise"), detail.payload.viewData.value.songs.map { it.song.title })
        onNodeWithText("Wombat Rise").assertExists()
        // Shuffle plays the album's songs in the player's shuffle mode (3); it played them in order before.
        val player = assertNotNull(PlayManager.getInstance())
        // Sets mode 1 first, so reaching mode 3 can only come from the shuffle tap below.
        onUi { player.changePlayMode(1) }
        onUi { onNodeWithText("⇄").performClick() }
        // Both conditions are required: shuffle mode, and a queue of exactly the album's two
        // songs.
        waitUntil(timeoutMillis = 10_000) { player.playMode == 3 && PlaybackController.queue.size == 2 }
        // Two backs pop the detail page and then the albums page.
        onUi { root.backClick(); root.backClick() }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the albums page's column count dialog sets the grid's columns and keeps them`() = runComposeUiTest {
        // Starts from a known column count of 2, so the clickable node showing "2" is the grid's
        // count control.
        AppSettings.setIntSetting("grid_album_count", 2)
        val albums = onUi { root.openAlbums(); root.stack.value.active.instance }
        assertIs<RootChild.AlbumsChild>(albums)
        setContent { AlbumsScreen(albums.payload) }
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Kelp Tide")).fetchSemanticsNodes().isNotEmpty() }
        // The first click on the count control opens the column dialog, and the second picks 4 in
        // it.
        onUi { onNode(hasText("2") and hasClickAction()).performClick() }
        onUi { onNode(hasText("4") and hasClickAction()).performClick() }
        // Exactly one clickable "4" means the dialog has closed and only the count control shows
        // the new value.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("4") and hasClickAction()).fetchSemanticsNodes().size == 1 }
        assertEquals(4, AppSettings.getIntSetting("grid_album_count", 0))
        // Puts the shared setting back to 2 for the other tests.
        AppSettings.setIntSetting("grid_album_count", 2)
        onUi { root.backClick() }
    }

    @Test
    fun `an artist opens with its songs and albums, a joined name counts for each artist`(): Unit = runBlocking {
        val artists = onMain {
            // Builds the artists list by hand, with its own resumed context and a
            // Default-dispatcher scope; onCreate starts the load.
            ArtistsComponent(root, DefaultComponentContext(LifecycleRegistry().apply { resume() }), CoroutineScope(Dispatchers.Default)).apply { onCreate() }
        }
        // Asks for at least three, not exactly three, because the shared database may hold other
        // tests' artists.
        until("the artists load") { artists.state.value.artists.size >= 3 }
        val names = artists.state.value.artists.filterIsInstance<ArtistWrapper>().map { it.artist.name }
        // "Quenda/Numbat" is split at the separator of the settings ("/" by default).
        assertTrue(names.containsAll(listOf("Quenda", "Numbat", "Dugong")), names.toString())
        assertTrue("Quenda/Numbat" !in names)
        val ann = artists.state.value.artists.filterIsInstance<ArtistWrapper>().first { it.artist.name == "Quenda" }
        // The drive's artists list (main/folders shows it for a drive) lists the same, split, names.
        val driveArtists = onMain {
            // Builds the same listing again, scoped to this folder's id.
            ArtistsPresenterImpl(root, folder.id, CoroutineScope(Dispatchers.Default)).apply { onCreate() }
        }
        until("the drive's artists load") { driveArtists.state.value.artists.size >= 3 }
        assertTrue(driveArtists.state.value.artists.filterIsInstance<ArtistWrapper>().map { it.artist.name }.containsAll(listOf("Quenda", "Numbat", "Dugong")))

        val page = onMain {
            // Opens Quenda scoped to this folder; the resulting BrowseChild's payload is an
            // ArtistComponent.
            root.openArtist(folder.id, ann.artist.id, ann.artist.name)
            root.stack.value.active.instance
        }
        assertIs<RootChild.BrowseChild>(page)
        val component: ArtistComponent = page.payload
        until("the artist loads") { component.state.value.loadState is UiState.Idle }
        // Sorted here so that only the set of songs is checked. Wombat Fall counts for Quenda
        // through the split "Quenda/Numbat" tag.
        assertEquals(listOf("Wombat Fall", "Wombat Rise"), component.state.value.songs.filterIsInstance<SongDetail>().map { it.song.title }.sorted())
        // Two songs: Wombat Rise plus the jointly credited Wombat Fall.
        assertEquals(2, component.state.value.songCount)
        // A page shorter than the page size is the last one.
        assertEquals(false, (component.state.value.loadState as UiState.Idle).hasMore)
        onMain { root.backClick() }
    }

    @Test
    fun `a Subsonic drive's genres come from the server, a genre loads its next page and shows a failed one`(): Unit = runBlocking {
        // The library gets 51 extra ambient songs, and use closes it when the block ends, after
        // the inner finally has removed the drive.
        StandInLibrary(ambientExtras = 51).use { lib ->
            val token = WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD)
            // Creates a Subsonic folder with the library's user token and registers it; the
            // finally below removes it even when an assertion fails.
            val drive = SubsonicDriveProvider(lib.client).createFolder(token, null, hashMapOf(), true).getOrThrow()
                .also { DriveHolder.drive.addFolder(it) }
            try {
                // What the genres tab shows for a drive (FolderListComponent.selectFolder).
                val genres = GenreViewModel(drive.id, CoroutineScope(Dispatchers.Default))
                // retry starts the first load of the genre list.
                onMain { genres.retry() }
                // Exactly two genres, because for this drive they come from the server rather than
                // the local database.
                until("the server's genres") { genres.state.value.genres.size == 2 }
                val ambient = genres.state.value.genres.filterIsInstance<MediaService.GenreWrapper>().first { it.genre.name == "Ambient" }
                val page = onMain {
                    root.openGenre(ambient.folderId, ambient.genre.id, ambient.genre.name)
                    root.stack.value.active.instance
                }
                // A genre page is a PlaybackDetailChild holding a GenreDetailComponent; any other
                // component type fails the cast.
                val component = assertIs<RootChild.PlaybackDetailChild>(page).component as GenreDetailComponent
                // The first page holds 50 songs; a full page leaves hasMore true.
                until("the first page") { component.state.value.songs.size == 50 }
                assertEquals(true, (component.state.value.loadMoreState as UiState.Idle).hasMore)
                // The server is gone: the next page fails and the page keeps its songs.
                lib.server.stop()
                onMain { component.loadMore() }
                until("the failure") { component.state.value.loadMoreState is UiState.Failure }
                assertEquals(50, component.state.value.songs.size)
                // Back again: the retry loads the rest, the last page.
                val again = SubsonicStandIn(lib.dir, StandInLibrary.USER, StandInLibrary.PASSWORD).start(lib.port)
                try {
                    onMain { component.loadMore() }
                    // 53 is the 50 songs kept plus the 3 on the last page; that short page sets
                    // hasMore to false.
                    until("the last page") { component.state.value.songs.size == 53 }
                    assertEquals(false, (component.state.value.loadMoreState as UiState.Idle).hasMore)
                } finally {
                    again.stop()
                }
                // One back pops the genre page; the genre list was never pushed onto the root.
                onMain { root.backClick() }
            } finally {
                // Removes the drive even when an assertion above failed, so it cannot leak into
                // other tests.
                DriveHolder.drive.removeFolder(drive.id)
            }
        }
    }

    @Test
    fun `the genres list opens a genre with its songs`(): Unit = runBlocking {
        val genres = onMain { root.openGenres(); root.stack.value.active.instance }
        assertIs<RootChild.GenresChild>(genres)
        // The genres child's component is the FolderListState, and retry starts its load.
        val store: FolderListState = genres.component
        onMain { store.retry() }
        // At least two, because the shared database may hold other tests' genres.
        until("the genres load") { store.state.value.genres.size >= 2 }
        // The wrapper's folderId sends the genre page to the folder that holds the genre.
        val folk = store.state.value.genres.filterIsInstance<MediaService.GenreWrapper>().first { it.genre.name == "Folk" }
        val detail = onMain {
            root.openGenre(folk.folderId, folk.genre.id, folk.genre.name)
            root.stack.value.active.instance
        }
        assertIs<RootChild.PlaybackDetailChild>(detail)
        val component = detail.component as GenreDetailComponent
        // Waits until the refresh has ended and songs are present, so the titles are read from a
        // finished load.
        until("the genre's songs load") { !component.state.value.isRefreshing && component.state.value.songs.isNotEmpty() }
        assertEquals(listOf("Wombat Fall", "Wombat Rise"), component.state.value.songs.map { it.song.title }.sorted())
        // Two backs pop the genre page and then the genres list.
        onMain { root.backClick(); root.backClick() }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the album page renames its album through the root's text dialog`() = runComposeUiTest {
        // Reads the album's id from the database before its page is opened.
        val shore = runBlocking { album("Kelp Shore") }
        val page = onUi { root.openAlbum(folder.id, shore.id, shore.albumName); root.stack.value.active.instance }
        assertIs<RootChild.DetailChild>(page)
        setContent { DetailScreen(page.payload) }
        // The label is resolved from string resources, so the lookup follows the resource text
        // rather than a fixed string.
        onUi { onNodeWithText(resolveString(Res.string.rename)).performClick() }
        // The rename tap puts an input dialog into the root's dialog slot, prefilled with the
        // current name.
        val dialog = assertNotNull(root.dialogSlot.value.child).instance
        assertEquals("Kelp Shore", assertIs<DialogConfig.Input>(dialog.config).text)
        onUi { dialog.submit("Kelp Coast") }
        @Suppress("UNCHECKED_CAST")
        waitUntil(timeoutMillis = 10_000) { runBlocking { (repo.getAlbumsPage(0, 100) as List<AlbumEntity>).any { it.id == shore.id && it.albumName == "Kelp Coast" } } }
        // Submitting also empties the dialog slot.
        assertNull(root.dialogSlot.value.child)
        onUi { root.backClick() }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the artist page's More opens the artist's album grid, a tap opens an album`() = runComposeUiTest {
        val dugong = runBlocking { (repo.getArtistsPage(0, 1000) as List<*>).filterIsInstance<ArtistEntity>().first { it.name == "Dugong" } }
        val artist = onUi { root.openArtist(folder.id, dugong.id, dugong.name); root.stack.value.active.instance }
        assertIs<RootChild.BrowseChild>(artist)
        setContent { com.norvitix.puremusic.media.compose.feature.artist.BrowseContent(artist.payload) }
        // Waits for the More button, which shows once the artist page has loaded.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(resolveString(Res.string.more))).fetchSemanticsNodes().isNotEmpty() }
        onUi { onNodeWithText(resolveString(Res.string.more)).performClick() }
        val grid = assertIs<RootChild.AlbumListChild>(onUi { root.stack.value.active.instance })
        setContent { AlbumListScreen(grid.payload) }
        // Dugong has two albums: Kelp Tide, and Kelp Shore (named Kelp Coast if the rename test
        // ran first).
        waitUntil(timeoutMillis = 10_000) { grid.payload.uiState.value.albums.size == 2 }
        onUi { onNodeWithText("Kelp Tide").performClick() }
        val album = assertIs<RootChild.DetailChild>(onUi { root.stack.value.active.instance })
        assertEquals("Kelp Tide", album.payload.albumName)
        // Three backs pop the album, the album grid and the artist page.
        onUi { root.backClick(); root.backClick(); root.backClick() }
    }
}
