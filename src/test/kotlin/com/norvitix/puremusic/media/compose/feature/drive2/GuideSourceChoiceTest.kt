/*
 * Opens the add-music guide on a root built on the UI thread, composes its settings page, and taps
 * "add drive" and then a WebDAV entry. The test then expects the Drive configuration with a WebDAV
 * login child pushed on top. Drive handlers are registered before the root exists, so the drive
 * sheet has entries to list.
 */
package com.norvitix.puremusic.media.compose.feature.drive2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.drive_add_title
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The add-music guide as the root opens it: "add drive" lists the drives, and picking WebDAV opens
 * the WebDAV form on top of the guide.
 */
@OptIn(ExperimentalTestApi::class)
class GuideSourceChoiceTest {

    @Test
    fun pickingWebDavInTheGuideOpensTheWebDavForm() = runComposeUiTest {
        // Set before any AWT use, so the test runs without a display.
        System.setProperty("java.awt.headless", "true")
        DriveRegistry.registerHandlers(NetworkClients.client, false)
        // Built inside runOnUiThread, and the guide configuration is dispatched there, so the
        // stack already shows the guide when it is read below.
        val root = runOnUiThread {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
                .apply { dispatch(Configuration.AddMusicGuide("", false)) }
        }
        val guide = assertIs<DefaultRootComponent.RootChild.DriveSyncChild>(root.stack.value.active.instance)
        setContent { DriveSyncSettingsPage(guide.component) }

        onNodeWithText(resolveString(Res.string.drive_add_title)).performClick()
        waitForIdle()
        // The sheet may still be sliding in: its item is pressed through its click action.
        // (The test run registers the providers more than once; any WebDAV entry opens the same form.)
        onAllNodesWithText("WebDAV").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // Waits until the top configuration is no longer the guide, so the asserts read the page
        // that was pushed.
        waitUntil(timeoutMillis = 5_000) { root.stack.value.active.configuration != Configuration.AddMusicGuide("", false) }

        // The pushed entry must be exactly this Drive configuration, and the next line checks that
        // its child is the WebDAV login.
        assertEquals(Configuration.Drive(2, null), root.stack.value.active.configuration)
        assertIs<DefaultRootComponent.RootChild.WebDavLoginChild>(root.stack.value.active.instance)
    }
}
