/*
 * Drives the home page against a real desktop root after feeding it play history. Songs added here
 * are recorded through SavePlayRecordJob, so the recent albums and recent artists sections have
 * data. ForMeSettings.showRecentAlbums is global, so each test that sets it restores it in
 * finally. Navigation and dialog actions run on the Swing thread through invokeAndWait, and
 * root.stack or root.dialogSlot is read afterwards. The home content comes either from the main
 * component's first child or from a SectionScope built over the root with its own lifecycle, which
 * lets a page be created anew after a setting changes.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.runtime.mutableStateOf
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.resources.strings.search_hint
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.Box
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.flyy.dialog.ComnHitDialog
import com.norvitix.puremusic.media.compose.drive.ComnHitDialogState
import com.norvitix.puremusic.resources.strings.ok
import kotlin.test.assertNull
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.ForMeSettings
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.playback2.SavePlayRecordJob
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add_media_provider
import com.norvitix.puremusic.resources.strings.recentAlbums
import com.norvitix.puremusic.resources.strings.recentArtists
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertIs
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.theme.AppTheme

/** The home ("for you") page after some plays, a section turned off in its settings, the empty library's hint. */
@OptIn(ExperimentalTestApi::class)
class HomeJobTest {

    @Test
    fun `played songs bring their albums and artists to the home page, a section turned off goes`() {
        // Two songs by one artist on one album, so both plays count toward a single album and a
        // single artist.
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7401, listOf(Triple("Lantern Walk", "Ivo Brandt", "Copper Tides"), Triple("Salt Road", "Ivo Brandt", "Copper Tides"))
        )
        val repo = MusicRepository.getInstance()
        // The search result is cast unchecked to a list of Song and narrowed to this folder's
        // songs by sourceId.
        @Suppress("UNCHECKED_CAST")
        val songs = runBlocking { (repo.searchSongs("%") as List<Song>).filter { it.sourceId == folder.id } }
        try {
            // Two plays, recorded as the player records them (history and play count).
            runBlocking {
                // Each job runs with a fresh Default-dispatcher scope inside runBlocking, before
                // the root is built and reads the history.
                for (song in songs) {
                    SavePlayRecordJob(SongInfoBuilder.buildSongInfo(song), true to song).invoke(CoroutineScope(Dispatchers.Default))
                }
            }
            val root = runBlocking {
                withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                }
            }
            // Section titles are resolved from string resources, so the test matches whatever text
            // the resources give.
            val recentAlbums = resolveString(Res.string.recentAlbums)
            val recentArtists = resolveString(Res.string.recentArtists)
            // Switched on before the first page renders, so the recent albums section is expected
            // to appear.
            ForMeSettings.showRecentAlbums = true
            runComposeUiTest {
                // The main screen's first tab, as the root makes it.
                val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
                val home = (main.stack.value.active.instance as MainComponent.ChildConfig.Home).component
                setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
                // Each wait targets one title or one entry, so the check does not depend on the
                // order in which sections load.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentAlbums).fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Copper Tides").fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentArtists).fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Ivo Brandt").fetchSemanticsNodes().isNotEmpty() }
            }
            // Turned off between the two Compose tests; the second page must drop recent albums
            // while recent artists stay.
            ForMeSettings.showRecentAlbums = false
            runComposeUiTest {
                // A new SectionScope over the same root gives a page that is created after the
                // setting changed.
                val home = SectionScope(root, DefaultComponentContext(LifecycleRegistry().apply { resume() }))
                setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentArtists).fetchSemanticsNodes().isNotEmpty() }
                // check throws with this message if the title is still there; waiting for recent
                // artists first ensures the page has loaded before the absence is tested.
                check(onAllNodesWithText(recentAlbums).fetchSemanticsNodes().isEmpty()) { "recent albums still shown" }
            }
        } finally {
            ForMeSettings.showRecentAlbums = true
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `a library without folders shows the add-media-provider hint, a tap opens the add-music guide`() {
        // Folders other tests left in the shared library are set aside while this one runs.
        val kept = runBlocking { DriveHolder.drive.getFolders().also { all -> all.forEach { DriveHolder.drive.removeFolder(it.id) } } }
        // The root is built after the folders are gone, so its home page starts from a library
        // without folders.
        val root = runBlocking {
            withContext(Dispatchers.Main) {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
            }
        }
        val hint = resolveString(Res.string.add_media_provider)
        // The Compose test sits inside try, so the folders are added back even if a wait times
        // out.
        try { runComposeUiTest {
            val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
            val home = (main.stack.value.active.instance as MainComponent.ChildConfig.Home).component
            setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(hint).fetchSemanticsNodes().isNotEmpty() }
            // The tap runs on the UI thread, as in the window (the root's navigation checks it).
            SwingUtilities.invokeAndWait { onNodeWithText(hint).performClick() }
            // The root stack is polled before the type assertion, in case the navigation settles
            // after the tap returns.
            waitUntil(timeoutMillis = 10_000) { root.stack.value.active.instance is DefaultRootComponent.RootChild.DriveSyncChild }
            assertIs<DefaultRootComponent.RootChild.DriveSyncChild>(root.stack.value.active.instance)
        } } finally {
            runBlocking { kept.forEach { DriveHolder.drive.addFolder(it) } }
        }
    }

    @Test
    fun `a long press deletes a home artist from the library, and the list starts where it was left`() {
        // Two songs by one artist, played below, so the artist appears on the home page.
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7402, listOf(Triple("Moth Light", "Odile Varga", "Night Garden"), Triple("Fern Hour", "Odile Varga", "Night Garden"))
        )
        val repo = MusicRepository.getInstance()
        @Suppress("UNCHECKED_CAST")
        val songs = runBlocking { (repo.searchSongs("%") as List<Song>).filter { it.sourceId == folder.id } }
        try {
            runBlocking {
                for (song in songs) SavePlayRecordJob(SongInfoBuilder.buildSongInfo(song), true to song).invoke(CoroutineScope(Dispatchers.Default))
            }
            val root = runBlocking {
                withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                }
            }
            runComposeUiTest {
                // Built as a SectionScope so its listIndex and listOffset state can be read and
                // set directly from the test.
                val home = SectionScope(root, DefaultComponentContext(LifecycleRegistry().apply { resume() }))
                // Toggling this state removes the home content from the composition and adds it
                // back while the scope, and the scroll state it holds, stays the same.
                val shown = mutableStateOf(true)
                setContent {
                    AppTheme(isDynamic = false, isDark = false) {
                        // The dialog is drawn in the same Box as the page because the long press's
                        // confirmation comes through the root's dialog slot; without it no OK
                        // button would exist to tap.
                        Box {
                            if (shown.value) HomeContent.Content(home)
                            // The root's alert over the page, as the root screen draws it.
                            val slot by root.dialogSlot.subscribeAsState()
                            (slot.child?.instance?.instance as? ComnHitDialogState)?.let { ComnHitDialog(it) }
                        }
                    }
                }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Odile Varga").fetchSemanticsNodes().isNotEmpty() }
                // The list scrolled away from its top comes back there when the page is drawn anew.
                onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(home.items.value.size * 2)
                // Scrolling to twice the item count, beyond the end, must move the saved index off
                // zero.
                waitUntil(timeoutMillis = 5_000) { home.listIndex.value > 0 }
                val searchHint = resolveString(Res.string.search_hint)
                // Hiding and showing the content once recreates the page at the remembered
                // position, so the node described by the search hint is expected to be absent when
                // the list reopens scrolled away from its top.
                shown.value = false
                waitForIdle()
                shown.value = true
                waitForIdle()
                onNodeWithContentDescription(searchHint).assertDoesNotExist()
                // While the page is hidden, the saved position is reset to zero, so the page comes
                // back at the top where the artist row shows.
                shown.value = false
                waitForIdle()
                home.listIndex.value = 0
                home.listOffset.value = 0
                shown.value = true
                // A long press on the artist asks through the root's dialog; its confirm deletes the artist.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Odile Varga").fetchSemanticsNodes().isNotEmpty() }
                // The long press runs on the UI thread, as in the window (the root's navigation checks it).
                SwingUtilities.invokeAndWait { onAllNodes(hasText("Odile Varga") and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))[0].performSemanticsAction(SemanticsActions.OnLongClick) }
                // The long press must open a dialog on the root; the OK tap below confirms it.
                waitUntil(timeoutMillis = 5_000) { root.dialogSlot.value.child != null }
                SwingUtilities.invokeAndWait { onNodeWithText(resolveString(Res.string.ok)).performSemanticsAction(SemanticsActions.OnClick) }
                // The artist must first leave the page, and then the repository's first 1000
                // artists must no longer include it.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Odile Varga").fetchSemanticsNodes().isEmpty() }
                assertNull(runBlocking { (repo.getArtistsPage(0, 1000) as List<*>).filterIsInstance<ArtistEntity>().firstOrNull { it.name == "Odile Varga" } })
            }
        } finally {
            // Runs whether the deletion succeeded or not, so the folder and its songs leave the
            // shared library.
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
