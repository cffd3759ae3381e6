/*
 * Shared setup for the settings tests: its init points user.home at a temp directory before
 * anything opens a database, and its helpers build the root and child contexts on the main
 * dispatcher and poll for asynchronous results. Each test touches the object in its own init, so
 * this setup runs first.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.NetworkClients
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** The settings tests' root, made as the program makes it, and a few waiting helpers. */
object SettingTestRoot {
    init {
        // Headless AWT, so no display is needed.
        System.setProperty("java.awt.headless", "true")
        // The databases, settings and caches live under user.home (opened once per JVM).
        if (!System.getProperty("user.home").contains("pm-home")) {
            System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        }
    }

    /**
     * Holds the calling thread until block has run on the main dispatcher, then returns its
     * result.
     */
    fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    fun newRoot(): DesktopRootComponent = onMain {
        val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
        // Unlike childContext, the root's lifecycle is never resumed; the new root is also stored
        // as DesktopRootComponent.instance.
        DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            .also { DesktopRootComponent.instance = it }
    }

    /** A live child context, as the root's child stack gives one to the screen on top. */
    fun childContext(): ComponentContext = DefaultComponentContext(LifecycleRegistry().apply { resume() })

    /** Polls [read] (on the main thread) until it gives a value, for up to 10 s. */
    fun <T : Any> await(read: () -> T?): T {
        // 200 tries 50 ms apart give about 10 s; read runs on the main dispatcher each time, and
        // null means "not yet".
        repeat(200) {
            onMain(read)?.let { return it }
            Thread.sleep(50)
        }
        // Throws IllegalStateException once every try has given null.
        error("timed out")
    }
}
