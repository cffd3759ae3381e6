package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.b.j
import androidx.compose.a.b.o
import kotlinx.coroutines.flow.FlowCollector

class HighlightCollector(
    private val collector: FlowCollector<j>,
    private val highlightTracker: HighlightTracker
) : FlowCollector<j> {

    override suspend fun emit(value: j) {
        val value = when (value) {
            is o.b_2 -> {
                // The shifted event is stored under the original so later o.a_2 or o.c events can
                // refer to it.
                val shifted = highlightTracker.applyTimeOffset(value)
                highlightTracker.highlights[value] = shifted
                shifted
            }

            is o.a_2 -> {
                // A follow-up without a recorded start passes through unchanged; a matched one
                // removes its entry, so each pairs only once.
                highlightTracker.highlights.remove(value.a())?.let { o.a_2(it) } ?: value
            }

            is o.c -> {
                highlightTracker.highlights.remove(value.a())?.let { o.c(it) } ?: value
            }

            else -> value
        }
        collector.emit(value)
    }
}
