/*
 * Checks the favorites page against a local library folder built by LocalLibraryFixture, once
 * through the components alone and once rendered in a Compose window. The first test hearts a song
 * through PlayManager and waits for its track row under list -1000, then opens the page from the
 * root and polls the page's stack. The second test writes that track row directly and waits for
 * the rendered text. In both, the page may first show its placeholder and then a folders list,
 * which needs openFolder before the folder child lists songs. The polling helpers come from
 * QueuePagesTest, and each test removes its folder and rows in finally.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import com.norvitix.puremusic.media.compose.feature.queue.QueuePagesTest.Companion.onMain
import com.norvitix.puremusic.media.compose.feature.queue.QueuePagesTest.Companion.waitFor
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.compose.theme.AppTheme
import javax.swing.SwingUtilities
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/**
 * The favorites page as the root's favorites row opens it: a song given the heart is listed on
 * it, and a second tap on the heart takes it off the page.
 */
@OptIn(ExperimentalTestApi::class)
class FavoritesPageTest {

    @Test
    fun aSongHeartedTwiceComesOntoTheFavoritesPageAndGoesAgain() {
        // Fixture folder 7631 holds one tagged song; the returned pair is the stored folder and
        // its directory, and both are removed in finally.
        val (folder, dir) = LocalLibraryFixture.addFolder(7631, listOf(Triple("Heartbeat", "Ola Rey", "Moor")))
        try {
            val root = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                // The lifecycle is resumed and the root is set as DesktopRootComponent.instance,
                // for code that reaches the root through it.
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                    .also { DesktopRootComponent.instance = it }
            }
            // Takes the first page of up to 50 items in the folder, and picks the song from it by
            // title.
            val song = runBlocking { DriveApiImpl(folder.id).getFolderItems(0, null, 50).getOrThrow().first }
                .filterIsInstance<SongDetail>().first { it.song.title == "Heartbeat" }
            val player = assertNotNull(PlayManager.getInstance())
            // The first tap on the heart; the wait below holds until a track under -1000 is found
            // for this song id.
            onMain { player.processItemAsync(song) }
            waitFor("the heart to be stored") { runBlocking { MusicRepository.getInstance().findTrack(-1000L, song.song.id) } != null }

            val page = onMain {
                root.openFavorites()
                (root.stack.value.active.instance as DefaultRootComponent.RootChild.FavoriteChild).component
            }
            // With several sources (other drives of the library) the page lists them first: a tap opens one.
            waitFor("the favorites page") { page.stack.value.active.instance != FavoriteRouteComponent.ChildConfig.PlaceholderChild }
            onMain { if (page.stack.value.active.instance is FavoriteRouteComponent.ChildConfig.FoldersChild) page.openFolder(folder) }
            // Returns null while the folder child or its state is not there yet, so the waits
            // below only end on a definite true or false.
            fun listed(): Boolean? = (page.stack.value.active.instance as? FavoriteRouteComponent.ChildConfig.FolderChild)
                ?.folder?.state?.value?.songs?.any { it.songId == song.song.id }
            waitFor("the song on the favorites page") { listed() == true }

            // The second tap; the song must then leave the loaded list.
            onMain { player.handleItemAsync(song) }
            waitFor("the song to leave the favorites page") { listed() == false }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    /** A favorites row written straight into the library (as a restore writes it) shows on the page in the window. */
    @Test
    fun theFavoritesPageShowsTheStoredFavoritesOnceLoaded() = runComposeUiTest {
        val (folder, dir) = LocalLibraryFixture.addFolder(7632, listOf(Triple("Restored Beat", "Ola Rey", "Moor")))
        val repo = MusicRepository.getInstance()
        // Declared outside try so finally can remove the track row; it stays 0 if the song lookup
        // throws.
        var songId = 0L
        try {
            val song = runBlocking { DriveApiImpl(folder.id).getFolderItems(0, null, 50).getOrThrow().first }
                .filterIsInstance<SongDetail>().first { it.song.title == "Restored Beat" }.also { songId = it.song.id }
            // Row id 0 under list -1000 for this song and folder, the same list the heart test
            // waits on.
            runBlocking { repo.insertTracks(listOf(SongEntity(0L, -1000L, song.song.id, song.song.title, folder.id))) }
            val lifecycle = LifecycleRegistry()
            // Built by createRoot, with a fresh back dispatcher, rather than constructed directly.
            val root = createRoot(lifecycle, BackDispatcher())
            // Resumed on the Swing event thread, like the navigation calls below.
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            SwingUtilities.invokeAndWait { root.openFavorites() }
            val page = (root.stack.value.active.instance as DefaultRootComponent.RootChild.FavoriteChild).component
            waitUntil(timeoutMillis = 10_000) { page.stack.value.active.instance != FavoriteRouteComponent.ChildConfig.PlaceholderChild }
            if (page.stack.value.active.instance is FavoriteRouteComponent.ChildConfig.FoldersChild) SwingUtilities.invokeAndWait { page.openFolder(folder) }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Restored Beat").fetchSemanticsNodes().isNotEmpty() }
            // Shown once: the last row's request for a next page adds nothing when there is none.
            mainClock.advanceTimeBy(2_000)
            waitForIdle()
            // Exactly one row; a second would mean the next-page request appended the same song
            // again.
            assertEquals(1, onAllNodesWithText("Restored Beat").fetchSemanticsNodes().size)
        } finally {
            runBlocking { repo.removeTrack(-1000L, songId) }
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
