package com.norvitix.puremusic.root

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.forYou
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

/** The program's start and the root screen's dialog slot, as `main` creates the root. */
@OptIn(ExperimentalTestApi::class)
class RootScreenTest {

    private fun onUi(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    @Test
    fun theStartShowsTheMainScreenItsTabsAndBackLeavesAPushedScreen() = runComposeUiTest {
        val backDispatcher = BackDispatcher()
        val root = createRoot(LifecycleRegistry(), backDispatcher)
        assertEquals(root, DesktopRootComponent.instance)
        setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }

        // The main screen: its tabs (the default five), the first one's page open.
        onNodeWithText(resolveString(Res.string.forYou)).assertExists()
        onNodeWithText(resolveString(Res.string.artists)).assertExists()
        onNodeWithText(resolveString(Res.string.albums)).performClick()
        waitForIdle()
        assertEquals(MainComponent.RouteConfig.Albums, root.mainComponent.stack.value.active.configuration)

        // A screen opened on top shows (its placeholder until it lands); back leaves it.
        onUi { root.openLanguage() }
        waitForIdle()
        assertIs<PlaceholderRootChild>(root.stack.value.active.instance)
        onUi { backDispatcher.back() }
        waitForIdle()
        assertIs<DefaultRootComponent.RootChild.MainChild>(root.stack.value.active.instance)

        // A toast shows, then goes (the toaster removes it from the root's list too).
        onUi { root.showToast("Saved to Downloads") }
        waitForIdle()
        onNodeWithText("Saved to Downloads").assertExists()
        mainClock.advanceTimeBy(10_000)
        waitForIdle()
        onNodeWithText("Saved to Downloads").assertDoesNotExist()
        assertEquals(emptyList(), root.toasts.value)
    }

    @Test
    fun anAlertShownThroughTheRootCallsItsButtonsListenerOnce() = runComposeUiTest {
        val root = createRoot(LifecycleRegistry(), BackDispatcher())
        setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
        val clicks = mutableListOf<Int>()
        var id = 0
        onUi {
            // The callers' order: the texts (positive, negative), then the negative text's listener,
            // then the positive text's (the VLC alert and the update dialog pass them so).
            id = root.showAlert("Title", "Remove the song?", "Yes", "No", null, RootListener { clicks += it; root.dismissDialog(it) }).id
        }
        waitForIdle()
        onNodeWithText("Remove the song?").assertExists()
        onNodeWithText("Yes").performClick()
        waitForIdle()
        assertEquals(listOf(id), clicks)
        onNodeWithText("Remove the song?").assertDoesNotExist()
        assertNull(root.dialogSlot.value.child)
    }

    @Test
    fun theRootsBackgroundTaskRunsTheTagImportToItsEnd() {
        val root = createRoot(LifecycleRegistry(), BackDispatcher())
        val events = LinkedBlockingQueue<String>()
        val listener = object : EventListener {
            override fun onEvent(key: String, value: Any?) { events += key }
        }
        val keys = listOf("EVENT_READ_METADATA_START", "EVENT_READ_METADATA_END")
        keys.forEach { EventBus.addListener(it, listener) }
        try {
            // What the songs list's request runs on the desktop (no permission to ask first).
            root.launchBackgroundTask()
            assertEquals(keys[0], events.poll(30, TimeUnit.SECONDS))
            assertEquals(keys[1], events.poll(60, TimeUnit.SECONDS))
        } finally {
            keys.forEach { EventBus.removeListener(it, listener) }
        }
    }
}
