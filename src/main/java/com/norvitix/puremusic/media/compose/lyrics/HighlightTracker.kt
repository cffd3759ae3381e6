package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.Flow

/**
 * Re-emits the events of [source], shifting each PressInteraction.Press event by [offset].
 */
class HighlightTracker(
    source: InteractionSource,
    private val offset: Offset
) : InteractionSource {
    /**
     * Wraps the source flow so every collector sees shifted events, each pairing them through its
     * own map.
     */
    private val highlightFlow = HighlightFlow(source.interactions, highlightTracker = this)

    override val interactions: Flow<Interaction> = highlightFlow

    internal fun applyTimeOffset(progress: PressInteraction.Press): PressInteraction.Press {
        // Produces a new Press whose time is combined with offset; the original event is left
        // unchanged.
        return PressInteraction.Press(progress.pressPosition + offset)
    }
}
