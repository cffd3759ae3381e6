/*
 * Writes list positions into a Compose MutableState and reads songs out of a list State. Each call
 * reads or writes state.value at the moment it runs, so callers always get the live value.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.norvitix.puremusic.model.SongDetail

/** Stores the list's first visible item [index] in [state]. */
internal fun applyIndex(state: MutableState<Int>, index: Int) {
    state.value = index
}

/** Stores the first visible item's scroll [offset] in [state]; a list drawn anew starts there again. */
internal fun restoreIndex(state: MutableState<Int>, offset: Int) {
    state.value = offset
}

/** The songs that [state] holds when asked, not when the caller was made. */
internal fun itemsOf(state: State<List<*>>): List<SongDetail> = state.value.filterIsInstance<SongDetail>()
