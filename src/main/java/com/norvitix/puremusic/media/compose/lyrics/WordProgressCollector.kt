package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlin.coroutines.cancellation.CancellationException

internal class WordProgressCollector(
    private val source: MutableInteractionSource,
) {

    /**
     * Emits a progress event, waits on scope.tryAwaitRelease(), then emits Release (or Cancel)
     * for that same event, so each start is paired with its end.
     */
    suspend operator fun invoke(scope: PressGestureScope, time: Offset) {
        val progress = PressInteraction.Press(time)
        source.emit(progress)
        val released = try {
            scope.tryAwaitRelease()
        } catch (e: CancellationException) {
            source.tryEmit(PressInteraction.Cancel(progress))
            throw e
        }
        source.emit(if (released) PressInteraction.Release(progress) else PressInteraction.Cancel(progress))
    }
}
