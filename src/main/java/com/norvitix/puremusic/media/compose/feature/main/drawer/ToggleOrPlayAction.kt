/*
 * A no-argument tap callback for the row at index. While the enabled state reads as on, it toggles
 * that row in the SelectionState. Otherwise it starts playback of the selected item's items from
 * index through PlaybackController and logs how long that call took.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.playback.PlaybackController
import io.github.aakira.napier.Napier
import kotlin.time.Clock

/**
 * Holds the State objects themselves, not their values, so each tap reads them through isEnabled
 * and selectedItemOf at that moment.
 */
internal class ToggleOrPlayAction(
    private val selection: SelectionState,
    private val index: Int,
    private val enabled: State<*>,
    private val state: State<*>
) : () -> Unit {

    /**
     * While enabled, a tap toggles selection; otherwise it plays the queue from index.
     */
    override fun invoke() {
        if (isEnabled(enabled)) {
            selection.toggleItem(index)
        } else {
            // Measures only the playFromQueue call, in wall-clock milliseconds, for the debug log.
            val start = Clock.System.now().toEpochMilliseconds()
            PlaybackController.playFromQueue(
                selectedItemOf(state).items,
                index,
                true
            )
            val cost = Clock.System.now().toEpochMilliseconds() - start
            Napier.d("play song cost $cost")
        }
    }
}
