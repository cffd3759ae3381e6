/*
 * Answers window-shape questions from PlatformUtils.isLargeScreen, and defines portrait as its
 * plain negation.
 */
package com.norvitix.puremusic.media.util

/** The window's shape: the desktop window is a large, landscape screen. */
object ScreenUtil {
    fun isLargeScreen(): Boolean = PlatformUtils.isLargeScreen()

    fun isPortrait(): Boolean = !isLargeScreen()
}
