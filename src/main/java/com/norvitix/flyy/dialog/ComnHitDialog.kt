package com.norvitix.flyy.dialog

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.drive.ComnHitDialogState
import com.norvitix.puremusic.media.compose.drive.showMenuSheet

@Composable
fun ComnHitDialog(state: ComnHitDialogState) {
    // Each action callback is a no-op when its listener is null; all three report the same item
    // id, so the caller tells them apart only by which listener fires. The first listener (action)
    // belongs to the left (cancel) text, the second (rightValue) to the middle (ok) text.
    showMenuSheet(
        onPrimaryAction = {
            state.rightValue?.onItemSelected(state.index)
        },
        onSecondaryAction = {
            state.action?.onItemSelected(state.index)
        },
        title = state.label,
        subscribed = state.value,
        primaryText = state.middle,
        secondaryText = state.left,
        optionalText = state.bottomHint,
        optionalAction = {
            state.noteValue?.onItemSelected(state.index)
        },
    )
}
