/*
 * Forwards each emitted sheet animation flag to the root component after logging it, so the
 * component knows when the sheet is moving.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.flow.FlowCollector

internal class BottomSheetAnimStateCollector(
    private val component: DefaultRootComponent
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Logger2.log("PlayContent", "bottomSheetState anim state change $value")
        component.setSheetAnimating(value)
    }
}
