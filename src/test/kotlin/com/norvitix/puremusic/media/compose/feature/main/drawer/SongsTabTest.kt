/*
 * Drives the main screen's song list through a real root component. A local folder with three
 * songs is added to the shared library. The root is built on the main dispatcher with a resumed
 * lifecycle, and its main component is switched to a tab before any Compose content exists. The
 * rendered Controls are then checked for row order by layout position, for selection toggles and
 * for the queue action. A second test builds a LibraryScreen after opening a database in a
 * temporary home and waits for its empty view.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.createRoot
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.norvitix.puremusic.drive.cloud.openMainDatabaseInTempHome
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The main screen's Song tab: the library's songs in title order, two selected, then added to the queue. */
@OptIn(ExperimentalTestApi::class)
class SongsTabTest {

    @Test
    fun `the song tab lists the library in title order and a selection of two goes to the queue`() {
        // The three songs share an artist and an album and differ only in title, so their order on
        // screen can come only from title sorting; the returned folder row and directory are both
        // needed for removal.
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7601, listOf(Triple("Quince", "Ola Rey", "Moor"), Triple("Orchid", "Ola Rey", "Moor"), Triple("Pepper", "Ola Rey", "Moor"))
        )
        try {
            // The sort setting is global and outlives a single test, so it is pinned to 0 before
            // the root reads it; the order assertion below expects that value to give ascending
            // titles.
            AppSettings.songSortOrder = 0
            // Components are created on Dispatchers.Main and the test thread blocks until the tab
            // switch has happened, so the stack read inside the Compose test already holds the
            // selected child.
            val main = runBlocking {
                withContext(Dispatchers.Main) {
                    val root = createRoot(LifecycleRegistry().apply { resume() }, BackDispatcher())
                    (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component.also { it.select(tabs[1]) }
                }
            }
            runComposeUiTest {
                // The active child is cast straight to the Drive config, so a different active
                // child throws ClassCastException here rather than failing an assertion.
                val songs = (main.stack.value.active.instance as MainComponent.ChildConfig.Drive).component
                setContent { AppTheme(isDynamic = false, isDark = false) { Controls(songs as LibraryComponent) } }
                // Songs load asynchronously, so the semantics tree is polled for up to ten seconds
                // until the last title in the expected order appears.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Pepper").fetchSemanticsNodes().isNotEmpty() }
                // Top edges are read in title order; sorting leaves the list unchanged only when
                // each row sits at or below the previous one, e.g. tops 0, 56, 112 pass but 56, 0,
                // 112 fail.
                val tops = listOf("Orchid", "Pepper", "Quince").map { onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
                assertEquals(tops.sorted(), tops)

                // The long press starts selection with Orchid checked, and the plain click on
                // Quince then adds to that selection, giving exactly two toggles that are on.
                onNodeWithText("Orchid").performTouchInput { longClick() }
                onNodeWithText("Quince").performClick()
                waitForIdle()
                assertEquals(2, onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size)
                onNodeWithText(resolveString(Res.string.action_add_to_playing_queue)).performClick()
                waitForIdle()
                // No toggleable nodes remain at all, which means the selection mode has ended, not
                // merely that the items were unchecked.
                assertEquals(0, onAllNodes(isToggleable()).fetchSemanticsNodes().size)
            }
        } finally {
            // Runs even when an assertion fails, so the shared library loses the three songs
            // again.
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `an empty library shows the empty view`() = runComposeUiTest {
        // Called before any component is built, because the screen reads the database when it is
        // created; the test relies on that database having no songs.
        openMainDatabaseInTempHome()
        val songs = runBlocking {
            withContext(Dispatchers.Main) {
                val root = createRoot(LifecycleRegistry().apply { resume() }, BackDispatcher())
                // The screen component is built directly over a MainChildContext with its own
                // resumed lifecycle, rather than taken from the main component's stack.
                LibraryScreen(MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })))
            }
        }
        setContent { AppTheme(isDynamic = false, isDark = false) { Controls(songs) } }
        // The empty view is found by its content description, not by text.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithContentDescription("no songs").fetchSemanticsNodes().isNotEmpty() }
    }
}
