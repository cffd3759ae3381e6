/*
 * Declares two one-method listener interfaces, one for a finished menu action and one for a
 * completed navigation.
 */
package com.norvitix.puremusic.media.compose.util

/** Told after an action from a menu has been taken. */
interface ActionCallback {
    fun onAction()
}

/** Told once a navigation has taken place. */
interface NavigationCallback {
    fun onNavigate()
}
