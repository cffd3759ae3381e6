/*
 * Shows the root component inside a modal bottom sheet that fills the window's width, with square
 * corners, no drag handle and no window insets. The rendered tree gets a close action that first
 * hides the sheet with its animation and then calls the same dismiss callback the sheet uses when
 * the user dismisses it.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.ScreenCallbacks
import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
@Composable
fun Screen(
    screenCallbacks: ScreenCallbacks,
    component: DefaultRootComponent
) {
    // With skipPartiallyExpanded set, the sheet opens fully and hides straight to hidden, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = screenCallbacks.onDismiss,
        sheetState = sheetState,
        sheetMaxWidth = Int.MAX_VALUE.dp,
        shape = RoundedCornerShape(0.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        val scope = rememberCoroutineScope()

        // The remember keys keep the same action lambda across recompositions until the scope, the
        // sheet state or the callbacks change.
        renderRoot(
            root = component,
            launchAction = remember(scope, sheetState, screenCallbacks) {
                {
                    // Animate the sheet away first, then report the dismissal
                    scope.launch {
                        // hide suspends until the sheet has finished animating out, so onDismiss
                        // only runs once the sheet is off screen.
                        sheetState.hide()
                        screenCallbacks.onDismiss()
                    }
                }
            }
        )
    }
}
