/*
 * Builds a desktop root with a resumed lifecycle, selects a tab on its main component and renders
 * GenreListScreen for the Cache child it yields. The song added here carries an explicit genre
 * name, which is found as text once it loads. Tapping that name must push a playback-detail child
 * onto the root whose GenreDetailComponent holds the same name. Cleanup removes the folder and
 * then deletes song-cover rows for the ids of loaded entries named after the genre.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.compose.feature.detail.GenreDetailComponent
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** The main screen's genres tab (id 7): the library's genres; a tap opens the genre's songs. */
@OptIn(ExperimentalTestApi::class)
class GenresTabTest {

    @Test
    fun `the genres tab lists the library's genres and a tap opens the genre`() {
        // The genre is passed explicitly so the test can search for its name as text.
        val (folder, dir) = LocalLibraryFixture.addFolder(7701, listOf(Triple("Sleet", "Ivo Lind", "Frost")), genre = "Aa Tundra")
        try {
            // The root and the tab selection are made in separate main-dispatcher blocks, and both
            // finish before Compose starts, so the stack already holds the genres child.
            val root = runBlocking {
                withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                }
            }
            val main = runBlocking {
                withContext(Dispatchers.Main) {
                    (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component.also { it.select(tabs[6]) }
                }
            }
            runComposeUiTest {
                // The selected child must be the Cache config; any other child throws on the cast.
                val genres = (main.stack.value.active.instance as MainComponent.ChildConfig.Cache).component
                setContent { AppTheme(isDynamic = false, isDark = false) { GenreListScreen(genres) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Aa Tundra").fetchSemanticsNodes().isNotEmpty() }
                // The tap runs on the UI thread, as in the window (the root's navigation checks it).
                SwingUtilities.invokeAndWait { onNodeWithText("Aa Tundra").performClick() }
                // Read right after invokeAndWait returns, so the navigation has already run.
                val detail = root.stack.value.active.instance
                assertIs<DefaultRootComponent.RootChild.PlaybackDetailChild>(detail)
                // Checks that the detail belongs to the tapped genre, not just that some genre
                // detail opened.
                assertEquals("Aa Tundra", (detail.component as GenreDetailComponent).genreName)
            }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
            runBlocking {
                // Only the first 1000 entries are searched, and those named like the genre supply
                // the ids; ArrayList wraps them for the DAO call.
                val ids = MusicRepository.getInstance().getQueueDao().loadSongPage(0, 1000).filter { it.name == "Aa Tundra" }.map { it.id }
                DatabaseHolder.database().songCoverDao().deleteByIds(ArrayList(ids))
            }
        }
    }
}
