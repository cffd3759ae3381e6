package com.norvitix.flyy.dialog

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.drive.ComnHitDialogState
import com.norvitix.puremusic.media.compose.drive.MenuSheetContent

@Composable
fun ComnHitDialog(state: ComnHitDialogState) {
    // Each action callback is a no-op when its listener is null; all three report the same item
    // id, so the caller tells them apart only by which listener fires.
    MenuSheetContent.showMenuSheet(
        primaryAction = {
            state.primaryListener()?.onAction(state.itemId())
        },
        secondaryAction = {
            state.secondaryListener()?.onAction(state.itemId())
        },
        title = state.title(),
        hasSubscriptions = state.subscribed(),
        firstHeader = state.firstHeader(),
        secondHeader = state.secondHeader(),
        thirdHeader = state.thirdHeader(),
        optionalAction = {
            state.optionalListener()?.onAction(state.itemId())
        },
    )
}
