package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HighlightFlow(
    private val underlying: Flow<Interaction>,
    private val highlightTracker: HighlightTracker
) : Flow<Interaction> {

    /**
     * Each collection builds its own collector, with its own map of shifted presses.
     */
    override suspend fun collect(collector: FlowCollector<Interaction>) {
        underlying.collect(HighlightCollector(collector, highlightTracker))
    }

}
