package com.norvitix.puremusic

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.decompose.extensions.compose.lifecycle.LifecycleController
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.util.getPlatformIndex
import com.norvitix.puremusic.media.util.getVersionCode
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.app_name
import javax.swing.SwingUtilities
import org.jetbrains.compose.resources.painterResource

/** The app's own server: remote config, VIP activation and goods (app number 4, as the config path names it). */
private const val APP_SERVER = "https://apis.music-config.example"
private const val APP_ID = "4"

/** Creates the VIP manager the root's VIP, player and lyric parts share. */
fun createVipManager(): VipManager =
    VipManager(PlatformUtils.getDeviceId(), APP_SERVER, APP_ID, getPlatformIndex(), NetworkClients.client, getVersionCode(), false)

/**
 * Creates the root as the program does: a Decompose lifecycle and component context on the Swing
 * thread, the desktop root over them ([DesktopRootComponent.instance] set), back through [backDispatcher].
 */
fun createRoot(lifecycle: LifecycleRegistry, backDispatcher: BackDispatcher): DesktopRootComponent {
    var root: DesktopRootComponent? = null
    val create = {
        root = DesktopRootComponent(
            ComponentContextHost(),
            createVipManager(),
            DefaultComponentContext(lifecycle = lifecycle, backHandler = backDispatcher),
            "desktop",
        ).also { DesktopRootComponent.instance = it }
    }
    if (SwingUtilities.isEventDispatchThread()) create() else SwingUtilities.invokeAndWait(create)
    return root!!
}

/** The desktop program: the root, then its window; closing the window ends the program. */
fun main() {
    val lifecycle = LifecycleRegistry()
    val backDispatcher = BackDispatcher()
    val root = createRoot(lifecycle, backDispatcher)
    application {
        val windowState = rememberWindowState()
        LifecycleController(lifecycle, windowState)
        Window(
            onCloseRequest = ::exitApplication,
            state = windowState,
            title = resolveString(Res.string.app_name),
            icon = painterResource(DesktopRootComponent.getIcon()),
            // Escape is the desktop's back: it closes the dialog or sheet shown, else the screen on top.
            onPreviewKeyEvent = { event ->
                if (event.key == Key.Escape && event.type == KeyEventType.KeyUp) backDispatcher.back() else false
            },
        ) {
            AppTheme(isDynamic = false) {
                RootScreenContent(root)
            }
        }
    }
}
