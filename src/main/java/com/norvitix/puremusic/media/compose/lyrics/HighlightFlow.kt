package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.Interaction as j
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HighlightFlow(
    private val underlying: Flow<j>,
    private val highlightTracker: HighlightTracker
) : Flow<j> {

    /**
     * Each collection builds its own collector, with its own map of shifted presses.
     */
    override suspend fun collect(collector: FlowCollector<j>) {
        underlying.collect(HighlightCollector(collector, highlightTracker))
    }

}
