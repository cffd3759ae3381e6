/*
 * Lets a composable attach an EventListener to a ScrollToPlayComponent. The binding lives and ends
 * with ListenerEffect, and each signal calls onEvent.
 */
package com.norvitix.puremusic.media.compose.common

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent

/** Told when the component it is bound to signals. */
fun interface EventListener {
    fun onEvent()
}

/** Binds [listener] to [component] while this composition lasts (see [ListenerEffect]). */
@Composable
fun bindListener(component: ScrollToPlayComponent, listener: EventListener) {
    ListenerEffect(component) { listener.onEvent() }
}
