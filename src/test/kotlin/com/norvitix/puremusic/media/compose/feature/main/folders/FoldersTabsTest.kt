/*
 * Exercises two main-screen children, the folder list and the library page, by building a
 * DesktopRootComponent and selecting a tab on its main component before rendering. Each test adds
 * its own folders or drive rows, or removes every folder for a while, and restores them in finally
 * so the shared library stays as other tests expect. Taps that navigate go through onMain, which
 * runs them on the Swing event thread and waits for them. The root stack is then checked for the
 * child that the tap should push. Every lifecycle that openTab resumes is collected and destroyed
 * after each test.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.library.LibraryScreens
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertIs
import kotlin.test.assertTrue

/**
 * The main screen's folders tab (id 4: FolderListScreen's music folders, the artists under them) and
 * folders page tab (id 6: LibraryScreens' folder headers and drive cards), as the tab host creates them.
 */
@OptIn(ExperimentalTestApi::class)
class FoldersTabsTest {

    /**
     * invokeAndWait blocks until the block has run on the event thread, so the checks after it see
     * its effects; called from the event thread itself, it throws.
     */
    private fun onMain(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    /**
     * Holds every lifecycle that openTab resumes, so destroyRoots can end them all, including both
     * roots of a test that opens two tabs.
     */
    private val lifecycles = mutableListOf<LifecycleRegistry>()

    /** The roots end with the test: their components stop listening to the library. */
    @AfterTest
    fun destroyRoots() = onMain { lifecycles.forEach { it.destroy() } }

    /** A root as Main.kt makes it and its main screen showing [tab]. */
    private fun openTab(tab: Int): Pair<DesktopRootComponent, MainComponent.ChildConfig> = runBlocking {
        // Building the root and selecting the tab run on Dispatchers.Main, and runBlocking makes
        // the caller wait for the finished pair.
        withContext(Dispatchers.Main) {
            // The desktop root's constructor takes a VipManager, built here with fixed test
            // arguments.
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            val lifecycle = LifecycleRegistry().apply { resume() }.also { lifecycles.add(it) }
            val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(lifecycle), "test")
            val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
            main.select(tabs[tab])
            // The active child is read right after select, so it is the config for the requested
            // tab; the root is returned too, because a tap that navigates changes the root's
            // stack, not the main one.
            root to main.stack.value.active.instance
        }
    }

    /**
     * Polls for up to ten seconds until at least one node shows exactly this text, and throws on
     * timeout instead of returning false.
     */
    private fun ComposeUiTest.waitForText(text: String) =
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the folders tab lists the server folders with their song counts, reloads on a folder event, and a tap opens the folder`() {
        val (local, dir) = LocalLibraryFixture.addFolder(2801, listOf(Triple("Tarn", "Ola Brisk", "Peaks")))
        // The second folder holds two songs, which is the count awaited once it comes back as an
        // online folder.
        val (scanned, onlineDir) = LocalLibraryFixture.addFolder(2802, listOf(Triple("Fjord", "Ola Brisk", "Peaks"), Triple("Skerry", "Ola Brisk", "Peaks")))
        // The tab lists the folders that read their own server (isOnline), as the albums and genres tabs do.
        val online = scanned.copy(noteName = "Online Box", isOnline = true)
        // The scanned folder leaves the drive at once, so at first only the local folder's artist
        // shows and Online Box is absent.
        runBlocking { DriveHolder.drive.removeFolder(scanned.id) }
        try {
            // The child that tabs[3] yields must be the Folders config, or the cast below throws.
            val (root, child) = openTab(3)
            runComposeUiTest {
                val tab = (child as MainComponent.ChildConfig.Folders).component
                setContent { AppTheme(isDynamic = false, isDark = false) { FolderListScreen.Screen(tab) } }
                waitForText("Ola Brisk")
                assertTrue(onAllNodesWithText("Online Box").fetchSemanticsNodes().isEmpty())
                // The copy is stored in the drive before the event is posted on the event thread,
                // so the reload the event causes reads a drive that already holds it.
                runBlocking { DriveHolder.drive.addFolder(online) }
                onMain { EventBus.post("EVENT_FOLDER_ADD", online) }
                // Seeing the count of two shows that the reload picked up the online folder with
                // its two songs.
                waitForText("2 ${resolveString(Res.string.songs)}")
                // onFirst is used because the name can match more than one node.
                onMain { onAllNodesWithText("Online Box").onFirst().performClick() }
                // The click ran to completion on the event thread, so the root stack can be
                // checked at once, without polling.
                assertIs<DefaultRootComponent.RootChild.PlaybackDetailChild>(root.stack.value.active.instance)
            }
        } finally {
            // The online copy keeps the scanned folder's id, so removing it clears the row that is
            // now in the drive.
            LocalLibraryFixture.remove(online, onlineDir)
            LocalLibraryFixture.remove(local, dir)
        }
    }

    @Test
    fun `the artists show with their cover placeholder, the end of a long list loads the next page, and a tap opens the artist`() {
        // Fifty-five songs, numbered 10 through 64, each by its own artist, give more artists than
        // one page of fifty.
        val (folder, dir) = LocalLibraryFixture.addFolder(2811, (10..64).map { Triple("Song $it", "Kea $it", "Kea $it Album") })
        // A large library's artists come page by page (50 at a time) rather than all at once.
        AppSettings.artistsSyncCompat = false
        try {
            val (root, child) = openTab(3)
            val tab = (child as MainComponent.ChildConfig.Folders).component
            // The total is read from the repository before rendering, so it counts every artist in
            // the shared library, not only the 55 added here.
            val total = runBlocking { MusicRepository.getInstance().getArtistCount() }
            runComposeUiTest {
                setContent { AppTheme(isDynamic = false, isDark = false) { FolderListScreen.Screen(tab) } }
                // Exactly 50 items means the first page has loaded and no second page yet.
                waitUntil(timeoutMillis = 10_000) { tab.uiState.value.items.size == 50 }
                val first = tab.uiState.value.items.first().artist.name
                waitForText(first)
                // The cover placeholder carries the artist's name as its content description,
                // which is how its presence is checked.
                assertTrue(onAllNodesWithContentDescription(first).fetchSemanticsNodes().isNotEmpty())
                // A tap on the first artist must push a browse child onto the root stack.
                onMain { onAllNodesWithText(first).onFirst().performClick() }
                assertIs<DefaultRootComponent.RootChild.BrowseChild>(root.stack.value.active.instance)
                // Scrolling the first scrollable node to index 51, past the first page of 50,
                // triggers the next page load.
                onMain { onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(51) }
                // Only ArtistWrapper entries are counted, and the wait ends when they match the
                // repository total.
                waitUntil(timeoutMillis = 10_000) { tab.uiState.value.artists.filterIsInstance<ArtistWrapper>().size == total }
            }
        } finally {
            // Put back whether the test passes or fails, since the setting is global.
            AppSettings.artistsSyncCompat = true
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `the folders page shows the local folders as headers and the drives as cards, a card opening its drive`() {
        val (local, dir) = LocalLibraryFixture.addFolder(2821, listOf(Triple("Moss", "Ivo Fell", "Bog")))
        // A drive row built directly and added to the drive without any songs of its own.
        val drive = Folder(2822, 2, 0, "WebDAV-u", "http://127.0.0.1:9", "Dav Box",
            "{\"url\":\"http://127.0.0.1:9\",\"username\":\"u\",\"pwd\":\"p\"}", "{}", false, false, false)
        runBlocking { DriveHolder.drive.addFolder(drive) }
        try {
            // The child that tabs[5] yields must be the Library config, or the cast below throws.
            val (root, child) = openTab(5)
            runComposeUiTest {
                val page = (child as MainComponent.ChildConfig.Library).component
                setContent { AppTheme(isDynamic = false, isDark = false) { LibraryScreens.renderMainScreen(page) } }
                waitForText("Dav Box")
                // The count of one matches the single song in the local folder added above.
                waitForText("1 ${resolveString(Res.string.songs)}")
                // A header opens its folder's page as the folders tab's rows do (FolderSettingsComponent.openFolder).
                onMain { onAllNodesWithText("Dav Box").onFirst().performClick() }
                // This drive's row leads to the WebDAV login child on the root stack.
                assertIs<DefaultRootComponent.RootChild.WebDavLoginChild>(root.stack.value.active.instance)
            }
        } finally {
            // The drive row is removed by id, so it does not stay in the shared library.
            runBlocking { DriveHolder.drive.removeFolder(drive.id) }
            LocalLibraryFixture.remove(local, dir)
        }
    }

    @Test
    fun `without music folders the folders tab lists no folders and the folders page is empty`() {
        // The library without its folders (other tests' folders come back afterwards).
        val kept = runBlocking { DriveHolder.drive.getFolders() }
        // Every folder is removed before any component is built, so both children load with no
        // folders; kept holds the rows to add back.
        runBlocking { kept.forEach { DriveHolder.drive.removeFolder(it.id) } }
        try {
            // Each openTab builds its own root with its own lifecycle, so the two tabs come from
            // separate main components.
            val (_, child) = openTab(3)
            val (_, pageChild) = openTab(5)
            runComposeUiTest {
                val tab = (child as MainComponent.ChildConfig.Folders).component
                setContent { AppTheme(isDynamic = false, isDark = false) { FolderListScreen.Screen(tab) } }
                // No folder rows; the count line shows the library's artists.
                val artists = runBlocking { MusicRepository.getInstance().getArtistCount() }.toString()
                // With no folders, the summary equals the repository's artist count as a string,
                // e.g. "55" when 55 artists remain.
                waitUntil(timeoutMillis = 10_000) { tab.uiState.value.summary == artists }
                waitForText(artists)
                assertTrue(tab.folders.value.isEmpty())
            }
            // A second Compose test gives the library page a fresh content tree of its own.
            runComposeUiTest {
                val page = (pageChild as MainComponent.ChildConfig.Library).component
                setContent { AppTheme(isDynamic = false, isDark = false) { LibraryScreens.renderMainScreen(page) } }
                // Waiting for the Idle load state keeps the emptiness checks from reading the page
                // in the middle of a load.
                waitUntil(timeoutMillis = 10_000) { page.state.value.loadState == LoadState.Idle }
                assertTrue(page.folders.value.isEmpty() && page.state.value.drives.isEmpty())
            }
        } finally {
            // The folders come back even when a wait times out or an assertion fails.
            runBlocking { kept.forEach { DriveHolder.drive.addFolder(it) } }
        }
    }
}
