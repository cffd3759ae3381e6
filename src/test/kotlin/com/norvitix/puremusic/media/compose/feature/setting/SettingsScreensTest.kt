/*
 * Renders the whole root screen built by createRoot, navigates the settings with real clicks, and
 * after each step checks which child is on top of the root stack. Navigation calls such as
 * openSettings and back go through the Swing thread, and waitForIdle then lets composition catch
 * up before the stack is read. Settings a test changes, the theme and the home categories, are set
 * again at its end for the tests that follow in the same JVM. The last test captures the rendered
 * frame and compares one pixel with the dark scheme's background.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.HomeCategoriesSettings
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.back_up
import com.norvitix.puremusic.resources.strings.folders_title
import com.norvitix.puremusic.resources.strings.library_categories
import com.norvitix.puremusic.resources.strings.now_playing
import com.norvitix.puremusic.resources.strings.play_style_title
import com.norvitix.puremusic.resources.strings.personalize
import com.norvitix.puremusic.resources.strings.theme
import com.norvitix.puremusic.resources.strings.theme_dark
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The settings hub in the window (the root as `main` makes it): its rows open their pages, and the
 * theme picked on the settings page is stored and darkens the window.
 */
@OptIn(ExperimentalTestApi::class)
class SettingsScreensTest {

    init {
        SettingTestRoot
    }

    private fun onUi(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    @Test
    fun theHubOpensItsPagesAndAThemeChoiceIsKept() = runComposeUiTest {
        // Back presses are sent through this dispatcher, which the root is given.
        val back = BackDispatcher()
        val root = createRoot(LifecycleRegistry(), back)
        var dark = false
        setContent {
            // settingsDarkTheme is read during composition, and dark records its latest value, so
            // the test sees the theme the window actually used.
            AppTheme(isDynamic = false, isDark = settingsDarkTheme().also { dark = it }) { RootScreenContent(root) }
        }
        onUi { root.openSettings() }
        waitForIdle()
        assertIs<RootChild.SettingsHostChild>(root.stack.value.active.instance)

        // Backup pushes its own page; the back press then pops it to the hub.
        onNodeWithText(resolveString(Res.string.back_up)).performScrollTo().performClick()
        waitForIdle()
        assertIs<RootChild.BackupChild>(root.stack.value.active.instance)
        onUi { back.back() }
        waitForIdle()

        // Personalize opens the overview page that holds the theme row.
        onNodeWithText(resolveString(Res.string.personalize)).performClick()
        waitForIdle()
        assertIs<RootChild.SettingOverviewChild>(root.stack.value.active.instance)
        // The theme row opens the list sheet; picking "dark" stores it and the window turns dark.
        onNodeWithText(resolveString(Res.string.theme)).performClick()
        waitForIdle()
        onNodeWithText(resolveString(Res.string.theme_dark)).performClick()
        waitForIdle()
        // 2 is the value stored for the dark entry picked above.
        assertEquals(2, AppSettings.generalTheme)
        onNodeWithText(resolveString(Res.string.theme_dark)).assertExists()
        assertEquals(true, dark)
        // Sets the theme back to 0 for the tests that follow.
        AppSettings.generalTheme = 0
    }

    @Test
    fun theHomeCategoriesChangeTheMainFramesTabs() = runComposeUiTest {
        val back = BackDispatcher()
        val root = createRoot(LifecycleRegistry(), back)
        setContent { AppTheme(isDynamic = false, isDark = false) { RootScreenContent(root) } }
        val foldersTab = resolveString(Res.string.folders_title)
        // Folders is not among the home tabs at the start.
        onNodeWithText(foldersTab).assertDoesNotExist()
        onUi { root.openSettings() }
        waitForIdle()
        onNodeWithText(resolveString(Res.string.personalize)).performClick()
        waitForIdle()
        onNodeWithText(resolveString(Res.string.library_categories)).performClick()
        waitForIdle()
        assertIs<RootChild.LibraryCategoriesChild>(root.stack.value.active.instance)
        // The switches in id order (for you, songs, albums, artists, playlists, folders, genres).
        onAllNodes(isToggleable())[5].performClick()
        waitForIdle()
        // Three backs pop categories, overview and hub, leaving the main page.
        repeat(3) { onUi { back.back() } }
        waitForIdle()
        assertIs<RootChild.MainChild>(root.stack.value.active.instance)
        onNodeWithText(foldersTab).assertExists()
        // Stores category ids 1 to 5 again for the tests that follow.
        HomeCategoriesSettings.setCategoryIds(arrayListOf(1, 2, 3, 4, 5))
    }

    @Test
    fun anUnpaidPlayStylePickStoresNothing() = runComposeUiTest {
        val back = BackDispatcher()
        val root = createRoot(LifecycleRegistry(), back)
        setContent { AppTheme(isDynamic = false, isDark = false) { RootScreenContent(root) } }
        onUi { root.openSettings() }
        waitForIdle()
        // Now playing opens its page, and the play style row there leads to the layout previews.
        onNodeWithText(resolveString(Res.string.now_playing)).performClick()
        waitForIdle()
        onNodeWithText(resolveString(Res.string.play_style_title)).performClick()
        waitForIdle()
        // assertIs returns the cast child, so its payload is checked in the same line.
        assertEquals(false, assertIs<RootChild.TabSettingsChild>(root.stack.value.active.instance).payload)
        val hints = mutableListOf<Any?>()
        val listener = object : EventListener {
            override fun onEvent(key: String, value: Any?) {
                hints += value
            }
        }
        // Collects every value sent under this key while the pick is made.
        EventBus.addListener("EVENT_SHOW_PLAY_MEDIA_SERVER_PRO", listener)
        try {
            // The first clickable is the title bar's back arrow; the next is the first layout preview.
            onAllNodes(hasClickAction())[1].performClick()
            waitForIdle()
            // The pick leaves the layout at 0, and exactly one event is sent under the key
            // instead.
            assertEquals(0, AppSettings.playLayoutType)
            assertEquals(1, hints.size)
        } finally {
            // The listener is removed even when an assertion fails.
            EventBus.removeListener("EVENT_SHOW_PLAY_MEDIA_SERVER_PRO", listener)
        }
    }

    @Test
    fun theMainFrameIsDrawnOnTheDarkThemesBackground() = runComposeUiTest {
        val root = createRoot(LifecycleRegistry(), BackDispatcher())
        // Filled in during composition with the scheme's background colour.
        var background = Color.Unspecified
        setContent {
            AppTheme(isDynamic = false, isDark = true) {
                background = MaterialTheme.colorScheme.background
                RootScreenContent(root)
            }
        }
        waitForIdle()
        // Captures the rendered root as a pixel map.
        val pixels = onRoot().captureToImage().toPixelMap()
        // Right of the tabs, above the mini player: the page's empty area.
        assertEquals(background, pixels[pixels.width - 20, pixels.height / 2])
    }
}
