/*
 * Rewrites press interactions on their way to a downstream collector. Each Press is replaced by
 * the tracker's shifted copy, and the matching Cancel or Release is rebuilt around that copy, so
 * downstream sees consistent pairs. The map holds one entry for each open press, and the entry is
 * removed when its Cancel or Release arrives.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.FlowCollector

class HighlightCollector(
    private val collector: FlowCollector<Interaction>,
    private val highlightTracker: HighlightTracker
) : FlowCollector<Interaction> {

    private val highlights = mutableMapOf<PressInteraction.Press, PressInteraction.Press>()

    override suspend fun emit(value: Interaction) {
        val value = when (value) {
            is PressInteraction.Press -> {
                // The shifted event is stored under the original so later Cancel or Release events can
                // refer to it.
                val shifted = highlightTracker.applyTimeOffset(value)
                highlights[value] = shifted
                shifted
            }

            is PressInteraction.Cancel -> {
                // A Cancel or Release whose press was never recorded here passes through
                // unchanged.
                highlights.remove(value.press)?.let { PressInteraction.Cancel(it) } ?: value
            }

            is PressInteraction.Release -> {
                highlights.remove(value.press)?.let { PressInteraction.Release(it) } ?: value
            }

            else -> value
        }
        collector.emit(value)
    }
}
