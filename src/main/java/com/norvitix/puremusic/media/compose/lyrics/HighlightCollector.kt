package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction as j
import androidx.compose.foundation.interaction.PressInteraction as o
import kotlinx.coroutines.flow.FlowCollector

class HighlightCollector(
    private val collector: FlowCollector<j>,
    private val highlightTracker: HighlightTracker
) : FlowCollector<j> {

    private val highlights = mutableMapOf<o.Press, o.Press>()

    override suspend fun emit(value: j) {
        val value = when (value) {
            is o.Press -> {
                // The shifted event is stored under the original so later o.a_2 or o.c events can
                // refer to it.
                val shifted = highlightTracker.applyTimeOffset(value)
                highlights[value] = shifted
                shifted
            }

            is o.Cancel -> {
                // A follow-up without a recorded start passes through unchanged; a matched one
                // removes its entry, so each pairs only once.
                highlights.remove(value.press)?.let { o.Cancel(it) } ?: value
            }

            is o.Release -> {
                highlights.remove(value.press)?.let { o.Release(it) } ?: value
            }

            else -> value
        }
        collector.emit(value)
    }
}
