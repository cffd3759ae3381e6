package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.ui.test.ExperimentalTestApi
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
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.back_up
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
        val back = BackDispatcher()
        val root = createRoot(LifecycleRegistry(), back)
        var dark = false
        setContent {
            AppTheme(isDynamic = false, isDark = settingsDarkTheme().also { dark = it }) { RootScreenContent(root) }
        }
        onUi { root.openSettings() }
        waitForIdle()
        assertIs<RootChild.SettingsHostChild>(root.stack.value.active.instance)

        onNodeWithText(resolveString(Res.string.back_up)).performScrollTo().performClick()
        waitForIdle()
        assertIs<RootChild.BackupChild>(root.stack.value.active.instance)
        onUi { back.back() }
        waitForIdle()

        onNodeWithText(resolveString(Res.string.personalize)).performClick()
        waitForIdle()
        assertIs<RootChild.SettingOverviewChild>(root.stack.value.active.instance)
        // The theme row opens the list sheet; picking "dark" stores it and the window turns dark.
        onNodeWithText(resolveString(Res.string.theme)).performClick()
        waitForIdle()
        onNodeWithText(resolveString(Res.string.theme_dark)).performClick()
        waitForIdle()
        assertEquals(2, AppSettings.generalTheme)
        onNodeWithText(resolveString(Res.string.theme_dark)).assertExists()
        assertEquals(true, dark)
        AppSettings.generalTheme = 0
    }
}
