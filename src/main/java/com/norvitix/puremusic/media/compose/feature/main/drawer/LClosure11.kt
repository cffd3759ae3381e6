package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.feature.main.drawer.AnyState as bZ
import com.norvitix.puremusic.model.SongDetail

internal class LClosure11(
    private val index: Int,
    private val state: bZ
) : () -> SongDetail {

    /**
     * Reads the list at call time, so it sees appended pages; throws if index is past the end.
     */
    override fun invoke(): SongDetail {
        return selectedItemOf(state).items[index]
    }
}
