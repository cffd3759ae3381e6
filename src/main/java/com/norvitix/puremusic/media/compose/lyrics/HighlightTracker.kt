package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction as j
import androidx.compose.foundation.interaction.InteractionSource as k
import androidx.compose.foundation.interaction.PressInteraction as o
import androidx.compose.ui.geometry.Offset as d
import kotlinx.coroutines.flow.Flow

/**
 * Re-emits the events of [source], shifting each o.b_2 event by [offset].
 */
class HighlightTracker(
    source: k,
    private val offset: d
) : k {
    /**
     * Wraps the source flow so every collector sees shifted events, each pairing them through its
     * own map.
     */
    private val highlightFlow = HighlightFlow(source.interactions, highlightTracker = this)

    override val interactions: Flow<j> = highlightFlow

    internal fun applyTimeOffset(progress: o.Press): o.Press {
        // Produces a new o.b_2 whose time is combined with offset; the original event is left
        // unchanged.
        return o.Press(progress.pressPosition + offset)
    }
}
