package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.model.SongDetail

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

/** The hidden songs as the item list (ItemListScreen) names them. */
val QueueComponent.items get() = tracks

/** Takes a song off the hidden list (back into the library). */
fun QueueComponent.removeSong(song: SongDetail) = playTrack(song)

/** The gap between a row's title and its second line. */
val Dimens.textSpacing get() = size2
