package com.norvitix.puremusic.media.util

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * 根组件的主界面生命周期处于 RESUMED 时视为在前台。
 */
object RootVisibility {
    fun isResumed(): Boolean {
        // Casts the desktop root instance to DefaultRootComponent; any other root type throws
        // ClassCastException.
        val root = DesktopRootComponent.instance as DefaultRootComponent
        return root.mainComponent.lifecycle.state == Lifecycle.State.RESUMED
    }

    /** The same check as a property, as the playback observer reads it. */
    val isRootResumed: Boolean
        get() = isResumed()
}
