/*
 * Renders the Song tab's LibraryScreen under Controls in a fixed-size box and drives it through
 * Compose UI test calls against one local library shared by every test. The per-class instance
 * lets library and cleanUp run once as non-static methods. That is where the fixture folder is
 * added, the sort order is set to 0, index letters are turned on, and the root is created with a
 * BackDispatcher the tests can fire. Component calls run on the Swing thread through onUi, and
 * stopPlaying clears any queue after each test. Some tests take the tab's own screen from the root
 * and others build a new LibraryScreen on a fresh resumed lifecycle.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import com.norvitix.puremusic.resources.strings.action_add_to_playlist
import com.norvitix.puremusic.resources.strings.action_details
import com.norvitix.puremusic.resources.strings.action_go_to_album
import com.norvitix.puremusic.resources.strings.action_go_to_artist
import com.norvitix.puremusic.resources.strings.action_play_next
import com.norvitix.puremusic.resources.strings.add_to_black
import com.norvitix.puremusic.resources.strings.refreshSongInfoByCharset
import com.norvitix.puremusic.resources.strings.refreshSongTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.TestInstance
import java.io.File
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull

/**
 * The Song tab as the main screen draws it (Controls over the tab's LibraryScreen), over a local
 * folder of six tagged songs (two artists, two albums) and a seventh that the row menu hides.
 * The list sits in a short box, so only its first rows are on screen.
 */
@OptIn(ExperimentalTestApi::class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SongListScreenTest {

    private lateinit var folder: Folder
    private lateinit var dir: File
    private lateinit var root: DesktopRootComponent
    /**
     * Given to createRoot, so back.back() in a test drives the root's back handling.
     */
    private val back = BackDispatcher()

    @BeforeAll
    fun library() {
        val a = "Zola Vane" to "Moor"
        val b = "Abel Kit" to "Fen"
        // Titles run A to G with the two artist-album pairs alternating; "Gorse" is the seventh
        // song, the one the row-menu test hides.
        val songs = listOf("Aster" to a, "Birch" to b, "Cedar" to a, "Dahlia" to b, "Elm" to a, "Fern" to b, "Gorse" to a)
        // 7701 is the folder id; the fixture returns the folder together with its directory, both
        // of which cleanUp needs.
        LocalLibraryFixture.addFolder(7701, songs.map { (t, p) -> Triple(t, p.first, p.second) }).let { folder = it.first; dir = it.second }
        AppSettings.songSortOrder = 0
        // The index letters are needed by the letter-jump test; sort order 0 puts "Aster" first,
        // which show waits for.
        AppSettings.showIndexLetter = true
        root = createRoot(LifecycleRegistry().apply { resume() }, back)
    }

    @AfterAll
    fun cleanUp() {
        LocalLibraryFixture.remove(folder, dir)
    }

    /** A queue a test starts is not left playing: its one-second songs' ends would move a later test's queue on. */
    @AfterEach
    fun stopPlaying() {
        onUi { PlaybackController.clearQueue("test") }
    }

    /**
     * invokeAndWait blocks until block has run on the Swing event thread and hands back its
     * result. It must not be called from that thread itself, and an exception from block reaches
     * the caller wrapped by invokeAndWait.
     */
    private fun <T> onUi(block: () -> T): T {
        var result: T? = null
        SwingUtilities.invokeAndWait { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** The Song tab's page, made by the main screen when its tab is picked. */
    private fun songsTab(): LibraryScreen = onUi {
        val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
        // tabs[1] is the tab whose drive child is cast to LibraryScreen on the next line; the
        // casts fail if another child is active.
        main.select(tabs[1])
        (main.stack.value.active.instance as MainComponent.ChildConfig.Drive).component as LibraryScreen
    }

    /**
     * The width is fixed at 420 dp, and a 300 dp default height leaves later rows such as "Fern"
     * off screen. The wait ends once the first title, "Aster", is composed.
     */
    private fun ComposeUiTest.show(screen: LibraryScreen, height: Int = 300) {
        setContent { AppTheme(isDynamic = false, isDark = false) { Box(Modifier.size(420.dp, height.dp)) { Controls(screen) } } }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Aster").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * True when any node carries the text; only composed rows count, so an off-screen row reads
     * false.
     */
    private fun ComposeUiTest.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun playing() = PlaybackController.getCurrentSong().song.title

    @Test
    fun `a row shows title, artist and cover, a tap plays the list from it, play all and play random`() = runComposeUiTest {
        val screen = songsTab()
        show(screen)
        onNodeWithText("Aster").assertExists()
        onAllNodesWithText("Zola Vane").fetchSemanticsNodes().let { assert(it.isNotEmpty()) }
        // A row's cover uses the song title as its content description, so "Birch" is also found
        // through its image.
        onAllNodesWithContentDescription("Birch").fetchSemanticsNodes().let { assert(it.isNotEmpty()) }

        val player = assertNotNull(PlayManager.getInstance())
        onUi { player.changePlayMode(1) }
        onNodeWithText("Birch").performClick()
        waitUntil(timeoutMillis = 10_000) { playing() == "Birch" }
        // A tap plays the whole list from that row, so the queue holds the same song ids in the
        // same order as the screen's list.
        assertEquals(screen.songs.value.map { it.song.id }, PlaybackController.queue.map { it.song.id })

        onNodeWithContentDescription("play all").performClick()
        waitUntil(timeoutMillis = 10_000) { playing() == screen.songs.value.first().song.title }

        onNodeWithContentDescription("play random").performClick()
        // "play random" is checked by the play mode switching to 3 and the queue holding the whole
        // list.
        waitUntil(timeoutMillis = 10_000) { player.playMode == 3 && PlaybackController.queue.size == screen.songs.value.size }
    }

    @Test
    fun `the sort menu reorders the list and a new page keeps the order`() = runComposeUiTest {
        val screen = LibraryScreen(onUi { MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })) })
        // A 600 dp box shows more rows, so the on-screen order check covers more titles.
        show(screen, 600)
        try {
            onNodeWithContentDescription("sort").performClick()
            // The sort entry whose type is 1; its name is the text of the menu item clicked next.
            val byArtist = screen.folderList.selectedItems.filterIsInstance<SortSpec.SortType>().first { it.type == 1 }
            onNodeWithText(byArtist.name).performClick()
            // Waits until the choice is saved in AppSettings and the list has finished reloading.
            waitUntil(timeoutMillis = 10_000) { AppSettings.songSortOrder == 1 && screen.state.value.state is UiState.Idle && !screen.state.value.loading }
            val order = screen.songs.value.map { it.song.title }.filter { shown(it) }
            // Each shown title's top edge, taken in the model's order; if the tops are ascending,
            // the rows sit on screen in the new sort order.
            val tops = order.map { onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
            assertEquals(tops.sorted(), tops)

            // A page built after the change must start with the stored order; it is checked once
            // its list has switched to the presenter folder.
            val again = onUi { LibraryScreen(MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() }))) }
            waitUntil(timeoutMillis = 10_000) { again.folderList.isPresenterFolder }
            assertEquals(1, again.folderList.count)
        } finally {
            // Restored even on failure, since the other tests expect title order.
            AppSettings.songSortOrder = 0
        }
    }

    @Test
    fun `picking a letter scrolls to its first song and shows the letter for a second`() = runComposeUiTest {
        val screen = LibraryScreen(onUi { MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })) })
        show(screen)
        // The index letter "F" is on screen while "Fern" is not, so a jump is needed to reach it.
        waitUntil(timeoutMillis = 10_000) { shown("F") }
        assert(!shown("Fern"))
        onNodeWithText("F").performClick()
        waitUntil(timeoutMillis = 5_000) { shown("Fern") }
        // The index letter and the centred overlay, then the index letter alone.
        assertEquals(2, onAllNodesWithText("F").fetchSemanticsNodes().size)
        // The centred overlay goes away after about a second, which leaves the index letter as the
        // only "F".
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("F").fetchSemanticsNodes().size == 1 }
    }

    @Test
    fun `a long press selects, the selection goes to a playlist, and back leaves the selection`() = runComposeUiTest {
        val screen = songsTab()
        show(screen)
        // A long press starts selection on "Birch", and a tap on "Cedar" then adds it instead of
        // playing it.
        onNodeWithText("Birch").performTouchInput { longClick() }
        onNodeWithText("Cedar").performClick()
        waitForIdle()
        // Selected rows show as toggleable nodes that are on; two means both presses counted.
        assertEquals(2, onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size)
        onNodeWithText(resolveString(Res.string.action_add_to_playlist)).performClick()
        waitForIdle()
        val dialog = assertIs<DefaultRootComponent.DialogConfig.AddToPlaylist>(root.dialogSlot.value.child?.configuration)
        val ids = screen.songs.value.filter { it.song.title in listOf("Birch", "Cedar") }.map { it.song.id }
        // The dialog receives the selected ids in list order.
        assertEquals(ids, dialog.songs)
        onUi { root.closeDialog() }
        waitForIdle()
        // Closing the dialog ends selection mode, so no toggleable nodes are left.
        assertEquals(0, onAllNodes(isToggleable()).fetchSemanticsNodes().size)

        onNodeWithText("Aster").performTouchInput { longClick() }
        waitForIdle()
        assertEquals(1, onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size)
        onUi { back.back() }
        waitForIdle()
        // Back ends selection mode the same way.
        assertEquals(0, onAllNodes(isToggleable()).fetchSemanticsNodes().size)
    }

    @Test
    fun `the mini player's locate scrolls the list to the playing song`() = runComposeUiTest {
        val screen = songsTab()
        show(screen)
        assert(!shown("Fern"))
        // Playback starts at "Fern", which is off screen, so scrolling back to it shows that the
        // locate event moved the list.
        onUi { PlaybackController.playFromQueue(screen.songs.value, screen.songs.value.indexOfFirst { it.song.title == "Fern" }, true) }
        waitUntil(timeoutMillis = 10_000) { playing() == "Fern" }
        onUi { EventBus.post("EVENT_SCROLL_TO_PLAY_SONG") }
        waitUntil(timeoutMillis = 5_000) { shown("Fern") }
    }

    @Test
    fun `a row's menu offers the song actions and hide takes the song out`() = runComposeUiTest {
        val screen = LibraryScreen(onUi { MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })) })
        // An 800 dp box leaves the seventh row, "Gorse", on screen.
        show(screen, 800)
        // The row's more icon: the clickable right of the title's column on its line.
        val title = onNodeWithText("Gorse").fetchSemanticsNode().boundsInRoot
        // The more icon is found as the leftmost clickable to the right of the title whose
        // vertical centre lies within 30 px of the title's line.
        val more = onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.left >= title.right && it.boundsInRoot.center.y in title.top - 30f..title.bottom + 30f }
            .minBy { it.boundsInRoot.left }
        // Matches that exact node by its semantics id, so the click reaches the row's icon and no
        // other clickable.
        onNode(SemanticsMatcher("Gorse's more icon") { it.id == more.id }).performClick()
        val entries = listOf(Res.string.action_play_next, Res.string.action_add_to_playing_queue, Res.string.action_add_to_playlist,
            Res.string.action_go_to_album, Res.string.action_go_to_artist, Res.string.action_details, Res.string.refreshSongTag,
            Res.string.refreshSongInfoByCharset, Res.string.add_to_black).map { resolveString(it) }
        for (entry in entries) onNodeWithText(entry).assertExists()
        onNodeWithText(resolveString(Res.string.add_to_black)).performClick()
        // Hiding must take the song out of the model's list and off the screen.
        waitUntil(timeoutMillis = 10_000) { screen.songs.value.none { it.song.title == "Gorse" } && !shown("Gorse") }
    }
}
