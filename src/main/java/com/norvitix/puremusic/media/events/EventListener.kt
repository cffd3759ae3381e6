/*
 * Callback that EventBus.post calls with the event key and optional value.
 */
package com.norvitix.puremusic.media.events

interface EventListener {
    fun onEvent(key: String, value: Any?)
}
