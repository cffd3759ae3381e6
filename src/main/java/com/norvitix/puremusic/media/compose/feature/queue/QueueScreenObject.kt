package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** The queue pages' entries under the names the main screen's tab host and the detail page call. */
object QueueScreen {
    /** A song list page with the plain toolbar ([QueuePanel]): the main stack's QueueDetail page. */
    @Composable
    fun Toolbar(component: SongListComponent) = QueuePanel(component)

    /** A screen's subscribed state, as the list's end collector reads it. */
    fun <T> stateOf(state: State<T>): State<T> = state

    /** Whether a screen's subscribed flag is set (a list's selection mode). */
    fun isLoading(state: State<*>): Boolean = state.value == true
}
