/*
 * Drives the window's playlists tab with the Compose UI test runner against the root the program
 * builds and the shared MusicRepository. Each test seeds a playlist row directly in the repository
 * and opens the tab. It then acts on nodes found by their text, content description or set-text
 * action, and reads the repository to confirm that each UI step reached the database. Labels go
 * through resolveString, so node lookups match the text the resources resolve to. Every test
 * deletes its rows in a finally block, because the repository is a singleton that the other
 * classes here also use.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_delete
import com.norvitix.puremusic.resources.strings.action_new_playlist
import com.norvitix.puremusic.resources.strings.action_rename
import com.norvitix.puremusic.resources.strings.dialog_confirm
import com.norvitix.puremusic.resources.strings.save
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The main screen's playlists tab in the window: it lists the library's playlists; "new playlist"
 * makes one; a playlist's menu renames it and deletes it.
 */
@OptIn(ExperimentalTestApi::class)
class PlaylistsTabTest {

    private val repo = MusicRepository.getInstance()

    /**
     * The lifecycle resume and the tab selection run on the Swing thread through invokeAndWait,
     * before setContent, so the first composed frame already shows the playlists tab. The cast
     * throws ClassCastException if the root's active child is not the main screen.
     */
    private fun androidx.compose.ui.test.ComposeUiTest.openTab() {
        val lifecycle = LifecycleRegistry()
        val root = createRoot(lifecycle, BackDispatcher())
        SwingUtilities.invokeAndWait {
            lifecycle.resume()
            (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
                .select(tabs.first { it.routeConfig == MainComponent.RouteConfig.Playlist })
        }
        setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
    }

    /**
     * Polls for up to ten seconds until the presence of a node with the text equals present, so
     * present = false waits for the text to disappear. waitUntil throws on timeout, which fails
     * the calling test.
     */
    private fun androidx.compose.ui.test.ComposeUiTest.waitForText(text: String, present: Boolean = true) =
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

    /** A row's menu icon: the clickable beside the playlist's name. */
    private fun androidx.compose.ui.test.ComposeUiTest.menuOf(name: String) =
        onAllNodes(hasClickAction() and hasAnySibling(hasText(name)), useUnmergedTree = true).onFirst()

    @Test
    fun theTabListsTheLibraryPlaylistsAndANewOneJoinsThem() = runComposeUiTest {
        // A fixed id lets the finally block delete the seeded row by id. It differs from the ids
        // the other tests here use.
        val playlistId = 96210L
        runBlocking { repo.insertPlaylist(PlaylistEntity(playlistId, "tab list one", "", 0, 0, "T", null)) }
        try {
            openTab()
            waitForText("tab list one")
            onNodeWithContentDescription(resolveString(Res.string.action_new_playlist)).performClick()
            // The create dialog's name field is found as the first node that accepts text input,
            // so this wait also covers the dialog opening.
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            onAllNodes(hasSetTextAction()).onFirst().performTextInput("tab list two")
            onAllNodesWithText(resolveString(Res.string.save)).onFirst().performClick()
            waitForText("tab list two")
            // Reading the repository checks that Save stored the playlist, not only that the list
            // drew its name.
            assertTrue(runBlocking { repo.getAllPlaylists() }.any { it.playlistName == "tab list two" })
        } finally {
            runBlocking {
                repo.deletePlaylist(playlistId)
                // The new playlist's id comes from the repository, so the row is found by name.
                // Every row with that name is deleted, including rows left by an earlier failed
                // run.
                repo.getAllPlaylists().filter { it.playlistName == "tab list two" }.forEach { repo.deletePlaylist(it.playListId) }
            }
        }
    }

    @Test
    fun aPlaylistIsRenamedAndThenDeletedFromItsMenu() = runComposeUiTest {
        val playlistId = 96211L
        runBlocking { repo.insertPlaylist(PlaylistEntity(playlistId, "tab list old", "", 0, 0, "T", null)) }
        try {
            openTab()
            waitForText("tab list old")
            menuOf("tab list old").performClick()
            waitForText(resolveString(Res.string.action_rename))
            onAllNodesWithText(resolveString(Res.string.action_rename)).onFirst().performClick()
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // Replacement rather than input, so the field's prefilled text is not kept in front of
            // the new name.
            onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("tab list new")
            onAllNodesWithText(resolveString(Res.string.dialog_confirm)).onFirst().performClick()
            waitForText("tab list new")
            // first throws NoSuchElementException if the seeded row is gone, which also fails the
            // test.
            assertEquals("tab list new", runBlocking { repo.getAllPlaylists() }.first { it.playListId == playlistId }.playlistName)

            menuOf("tab list new").performClick()
            waitForText(resolveString(Res.string.action_delete))
            onAllNodesWithText(resolveString(Res.string.action_delete)).onFirst().performClick()
            waitForText("tab list new", present = false)
            assertTrue(runBlocking { repo.getAllPlaylists() }.none { it.playListId == playlistId })
        } finally {
            // Runs even when a step above fails, so the seeded row does not outlive the test.
            runBlocking { repo.deletePlaylist(playlistId) }
        }
    }
}
