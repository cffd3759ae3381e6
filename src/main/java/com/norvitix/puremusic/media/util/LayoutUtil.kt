/*
 * Holds three layout switches: the bar player and the controls bar follow PlatformUtils.isDesktop,
 * and the content bar is always off.
 */
package com.norvitix.puremusic.media.util

/**
 * Which mini player the window draws: the desktop window has room for the bar player with its
 * full controls (play mode, previous, play/pause, next, queue, seek bar) along the bottom.
 */
object LayoutUtil {

    fun useBarPlayer(): Boolean = PlatformUtils.isDesktop()

    fun useControlsBar(): Boolean = PlatformUtils.isDesktop()

    fun useContentBar(): Boolean = false
}
