package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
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
import com.norvitix.puremusic.media.playback2.GClosure2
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
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7401, listOf(Triple("Lantern Walk", "Ivo Brandt", "Copper Tides"), Triple("Salt Road", "Ivo Brandt", "Copper Tides"))
        )
        val repo = MusicRepository.getInstance()
        @Suppress("UNCHECKED_CAST")
        val songs = runBlocking { (repo.searchSongs("%") as List<Song>).filter { it.sourceId == folder.id } }
        try {
            // Two plays, recorded as the player records them (history and play count).
            runBlocking {
                for (song in songs) {
                    GClosure2(SongInfoBuilder.buildSongInfo(song), true to song).invoke(CoroutineScope(Dispatchers.Default))
                }
            }
            val root = runBlocking {
                withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                }
            }
            val recentAlbums = resolveString(Res.string.recentAlbums)
            val recentArtists = resolveString(Res.string.recentArtists)
            ForMeSettings.showRecentAlbums = true
            runComposeUiTest {
                // The main screen's first tab, as the root makes it.
                val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
                val home = (main.stack.value.active.instance as MainComponent.ChildConfig.Home).component
                setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentAlbums).fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Copper Tides").fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentArtists).fetchSemanticsNodes().isNotEmpty() }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Ivo Brandt").fetchSemanticsNodes().isNotEmpty() }
            }
            ForMeSettings.showRecentAlbums = false
            runComposeUiTest {
                val home = SectionScope(root, DefaultComponentContext(LifecycleRegistry().apply { resume() }))
                setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(recentArtists).fetchSemanticsNodes().isNotEmpty() }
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
        val root = runBlocking {
            withContext(Dispatchers.Main) {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
            }
        }
        val hint = resolveString(Res.string.add_media_provider)
        try { runComposeUiTest {
            val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
            val home = (main.stack.value.active.instance as MainComponent.ChildConfig.Home).component
            setContent { AppTheme(isDynamic = false, isDark = false) { HomeContent.Content(home) } }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(hint).fetchSemanticsNodes().isNotEmpty() }
            // The tap runs on the UI thread, as in the window (the root's navigation checks it).
            SwingUtilities.invokeAndWait { onNodeWithText(hint).performClick() }
            waitUntil(timeoutMillis = 10_000) { root.stack.value.active.instance is DefaultRootComponent.RootChild.DriveSyncChild }
            assertIs<DefaultRootComponent.RootChild.DriveSyncChild>(root.stack.value.active.instance)
        } } finally {
            runBlocking { kept.forEach { DriveHolder.drive.addFolder(it) } }
        }
    }
}
