/*
 * Passes each emitted sheet flag to the root component, together with the expanded flag fixed when
 * this collector was built.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.flow.FlowCollector

internal class BottomSheetStateCollector(
    private val component: DefaultRootComponent,
    private val expanded: Boolean
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Logger2.log("PlayContent", "bottomSheetState change $value")
        // Both branches pass the emitted value as the first argument and the stored flag as the
        // second.
        if (value) {
            component.setSheetExpanded(true, expanded)
        } else {
            component.setSheetExpanded(false, expanded)
        }
    }
}
