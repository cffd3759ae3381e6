/*
 * Supplies a suspend press-gesture callback that accepts a scope and an offset, then returns at
 * once.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import androidx.compose.foundation.gestures.PressGestureScope as aI
import androidx.compose.ui.geometry.Offset as d

internal class NoOpSuspendLambda : suspend (aI, d) -> Unit {
    // Intentionally does nothing.
    override suspend fun invoke(receiver: aI, value: d) {
    }
}
