/*
 * Lazily returns the song at a fixed index from selectedItemOf(state).items, re-read on each call,
 * so an out-of-range index throws.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.runtime.State
import com.norvitix.puremusic.model.SongDetail

internal class SongAtIndexProvider(
    private val index: Int,
    private val state: State<*>
) : () -> SongDetail {

    override fun invoke(): SongDetail {
        return selectedItemOf(state).items[index]
    }
}
