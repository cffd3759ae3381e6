package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.PressGestureScope as aI
import androidx.compose.foundation.interaction.MutableInteractionSource as m
import androidx.compose.foundation.interaction.PressInteraction as o
import androidx.compose.ui.geometry.Offset as d
import kotlin.coroutines.cancellation.CancellationException

internal class WordProgressCollector(
    private val source: m,
) {

    /**
     * Emits a progress event, waits on scope.a(), then emits o.c for that same event, so each
     * start is paired with its end.
     */
    suspend operator fun invoke(scope: aI, time: d) {
        val progress = o.Press(time)
        source.emit(progress)
        val released = try {
            scope.tryAwaitRelease()
        } catch (e: CancellationException) {
            source.tryEmit(o.Cancel(progress))
            throw e
        }
        source.emit(if (released) o.Release(progress) else o.Cancel(progress))
    }
}
