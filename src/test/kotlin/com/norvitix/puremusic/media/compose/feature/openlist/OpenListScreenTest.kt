/*
 * Checks that the OpenList page's download and storage-guide rows reach the root's browser call.
 * With AWT in headless mode that call throws HeadlessException, which propagates out of
 * performClick. assertFailsWith therefore proves that each click got there without a browser
 * opening. The root and the page are built on the main dispatcher over lifecycles that are never
 * resumed.
 */
package com.norvitix.puremusic.media.compose.feature.openlist

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.open_list_download
import com.norvitix.puremusic.resources.strings.open_list_storage_guide
import java.awt.HeadlessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertFailsWith

/** The OpenList page: its download and storage-guide rows go to the root's browser call (which fails headless). */
@OptIn(ExperimentalTestApi::class)
class OpenListScreenTest {

    init {
        // Set in init, which runs before the test body, so the property is in place before any
        // click reaches the browser call.
        System.setProperty("java.awt.headless", "true")
    }

    @Test
    fun theLinkRowsReachTheBrowserCall() = runComposeUiTest {
        val page = runBlocking {
            withContext(Dispatchers.Main) {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
                OpenListComponent(root, DefaultComponentContext(LifecycleRegistry()))
            }
        }
        setContent { AppTheme(isDynamic = false) { OpenListScreen(page) } }
        for (row in listOf(Res.string.open_list_download, Res.string.open_list_storage_guide)) {
            // Each row is found by its resolved text. If a click does not reach the browser call,
            // nothing is thrown and assertFailsWith fails.
            assertFailsWith<HeadlessException> { onNodeWithText(resolveString(row)).performClick() }
        }
    }
}
