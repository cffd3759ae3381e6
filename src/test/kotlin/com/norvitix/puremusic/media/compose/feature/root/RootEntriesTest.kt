/*
 * Drives the root component as the program builds it and checks two entries that never push a page
 * of their own: the player menu's song details and the About page's privacy link. The first test
 * plays one song from a fixture folder through the shared PlaybackController, renders only the
 * player menu, and reads the result from the root's dialog slot. The second renders the whole root
 * screen on a root subclass that records browser requests instead of opening them. Work on the UI
 * thread goes through Swing's invokeAndWait, so it has finished before the next assertion runs.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerMenu
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.DialogConfig
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.base_settings_privacy
import com.norvitix.puremusic.resources.strings.feedback
import com.norvitix.puremusic.resources.strings.privacy_policy
import com.norvitix.puremusic.resources.strings.song_details
import com.norvitix.puremusic.resources.strings.version
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.runBlocking
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Entries that pushed a page the root has none for: each does what the tree has for it. */
@OptIn(ExperimentalTestApi::class)
class RootEntriesTest {

    /**
     * Touching the object runs its init, which moves user.home to a temp directory before anything
     * opens a database or a setting.
     */
    init {
        SettingTestRoot
    }

    /**
     * Runs block on the Swing event thread and holds the caller until it returns; an exception
     * thrown in block comes back wrapped in an InvocationTargetException.
     */
    private fun onUi(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    /** The root as the program makes it, keeping the addresses it would hand to the desktop's browser. */
    private class BrowserRecordingRoot : DesktopRootComponent(
        ComponentContextHost(),
        VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false),
        DefaultComponentContext(LifecycleRegistry().apply { resume() }),
        "test",
    ) {
        // Every URL handed to openBrowser, in call order; the test compares the whole list, so
        // order and repeats both count.
        val opened = ArrayList<String>()
        // Overridden so that no real browser starts; the URL is only recorded.
        override fun openBrowser(url: String) {
            opened += url
        }
    }

    @Test
    fun songDetailsInThePlayersMenuShowThePlayingSongsDetails() = runComposeUiTest {
        // Adds a library folder holding one tagged song, then returns the folder and its
        // directory, which the finally block removes again.
        val (folder, dir) = LocalLibraryFixture.addFolder(7701, listOf(Triple("Quill", "Ada Fen", "Moor")))
        try {
            val lifecycle = LifecycleRegistry()
            // The root is built on a fresh lifecycle that is resumed only afterwards, on the UI
            // thread, as the window would do it.
            val root = createRoot(lifecycle, BackDispatcher())
            onUi { lifecycle.resume() }
            @Suppress("UNCHECKED_CAST")
            val song = runBlocking { MusicRepository.getInstance().searchSongs("%") as List<Song> }.first { it.sourceId == folder.id }
            val queue = listOf(runBlocking { SongInfoBuilder.buildSongInfo(song) })
            // Makes the fixture song the current one from index 0, so the menu's details describe
            // it.
            onUi { PlaybackController.playFromQueue(queue, 0, false) }
            // The player component is built on the main dispatcher, with the root as its parent.
            val player = SettingTestRoot.onMain { PlayerComponent(root) }
            // Only the menu is composed, held open by a state fixed at true; its dismiss callback
            // does nothing.
            setContent { AppTheme(isDynamic = false) { PlayerMenu(remember { mutableStateOf(true) }, {}, player, rememberCoroutineScope()) } }
            onNodeWithText(resolveString(Res.string.song_details)).performClick()
            // The click is handled asynchronously, so the dialog slot is polled until it holds an
            // Alert config; await fails after about 10 s.
            val alert = SettingTestRoot.await { root.dialogSlot.value.child?.instance?.config as? DialogConfig.Alert }
            // The message must contain two of the song's tags and its file path; the message
            // itself is the failure text.
            assertTrue("Quill" in alert.message && "Ada Fen" in alert.message && song.path in alert.message, alert.message)
            // The details show as a dialog over the main page: the page stack is unchanged.
            assertIs<RootChild.MainChild>(root.stack.value.active.instance)
        } finally {
            // Clearing the queue first means no later test starts with this song playing.
            onUi { PlaybackController.clearQueue("test") }
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun privacyAndFeedbackRowsOpenTheirAddressesInTheBrowser() = runComposeUiTest {
        // Built on the main dispatcher, as the other tests build their roots.
        val root = SettingTestRoot.onMain { BrowserRecordingRoot() }
        setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
        // The feedback, privacy and version rows sit below the first screenful, hence
        // performScrollTo on each.
        onUi { root.openSettings() }
        // Feedback and privacy policy only open addresses and push nothing, so the version row is
        // still on screen for the next click.
        onNodeWithText(resolveString(Res.string.feedback)).performScrollTo().performClick()
        onNodeWithText(resolveString(Res.string.privacy_policy)).performScrollTo().performClick()
        // The version row pushes the About page.
        onNodeWithText(resolveString(Res.string.version)).performScrollTo().performClick()
        waitForIdle()
        assertIs<RootChild.AboutChild>(root.stack.value.active.instance)
        // About's privacy row opens the same address as the settings row, so it appears twice in
        // the record.
        onNodeWithText(resolveString(Res.string.base_settings_privacy)).performClick()
        val privacy = "https://m.vendor.example/privacy"
        // Expected order: the feedback mail address, then both privacy opens.
        assertEquals(listOf("mailto:contact@mail.example", privacy, privacy), root.opened)
        // Opening the link leaves About on top of the stack.
        assertIs<RootChild.AboutChild>(root.stack.value.active.instance)
    }
}
