package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.b.j
import androidx.compose.a.b.k
import androidx.compose.a.b.o
import androidx.compose.d.g.d
import kotlinx.coroutines.flow.Flow

/**
 * Re-emits the events of [source], shifting each o.b_2 event by [offset].
 */
class HighlightTracker(
    source: k,
    private val offset: d
) : k {
    // Original event -> shifted event, so that follow-up events can refer to the shifted one.
    internal val highlights = mutableMapOf<j, o.b_2>()

    /**
     * Wraps the source flow so every collector sees shifted events through this tracker's shared
     * map.
     */
    private val highlightFlow = HighlightFlow(source.a(), highlightTracker = this)

    override fun a(): Flow<j> = highlightFlow

    internal fun applyTimeOffset(progress: o.b_2): o.b_2 {
        // Produces a new o.b_2 whose time is combined with offset; the original event is left
        // unchanged.
        return o.b_2(progress.a().a(offset))
    }
}
