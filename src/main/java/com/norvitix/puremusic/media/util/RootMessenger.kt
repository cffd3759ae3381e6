package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.events.EventBus

/**
 * Posts the text on EventBus under EVENT_SHOW_MESSAGE; the root screen listens for that key and
 * shows it as a toast. With no listener registered the message is dropped.
 */
fun showInRoot(message: String) {
    EventBus.post(RootMessenger.EVENT_SHOW_MESSAGE, message)
}

/**
 * The messages of the core for the root screen, as callers name it.
 */
object RootMessenger {
    /**
     * The EventBus key of a message text for the root screen.
     */
    const val EVENT_SHOW_MESSAGE = "EVENT_SHOW_MESSAGE"

    fun showInRoot(message: String) = com.norvitix.puremusic.media.util.showInRoot(message)

    fun show(message: String) = showInRoot(message)
}
