/*
 * Listens for the scroll-to-play event while its component is resumed and passes it on to
 * scrollTarget.
 */
package com.norvitix.puremusic.media.compose.drivescan

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener

class ScrollToPlayComponent(context: ComponentContext) : EventListener {

    var scrollTarget: Dismissable? = null

    init {

        // The listener is added in onResume and removed in onPause, so events sent while the
        // component is paused are missed.
        context.lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onResume() {
                EventBus.addListener("EVENT_SCROLL_TO_PLAY_SONG", this@ScrollToPlayComponent)
            }

            override fun onPause() {
                EventBus.removeListener("EVENT_SCROLL_TO_PLAY_SONG", this@ScrollToPlayComponent)
            }

        })
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_SCROLL_TO_PLAY_SONG") {
            // Does nothing when scrollTarget is null.
            scrollTarget?.onDismiss()
        }
    }

}
