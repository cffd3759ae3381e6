/*
 * Renders a ToastBar as a modal bottom sheet with one tappable row per string. A tap hides the
 * sheet, passes the row's index to onAction, then calls onDismiss. A swipe or an outside tap calls
 * onDismiss alone, so onAction never runs on a plain close.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.common.navigationBarHeight as bottomInsetHeight
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as debounceClickable
import kotlinx.coroutines.launch

/**
 * Root child that lists the items of a bottom sheet. onAction receives the chosen item's index,
 * and onDismiss closes the bar.
 */
class ToastBar internal constructor(
    private val rootActions: com.norvitix.puremusic.media.compose.feature.root.RootComponent,
    val items: kotlin.collections.List<kotlin.String>,
    val onAction: kotlin.Function1<kotlin.Int, kotlin.Unit>,
    val onDismiss: kotlin.Function0<kotlin.Unit>
) : com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToastBarContent(toastBar: ToastBar) {
    // Skipping the partial state opens the sheet fully expanded and makes hide() go straight to
    // hidden.
    val snackbarHostState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // There is no drag handle and the content insets are zero, so the bottom gap comes from the
    // last spacer instead.
    ModalBottomSheet(
        onDismissRequest = toastBar.onDismiss,
        sheetState = snackbarHostState,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0.dp) }
    ) {
        val coroutineScope = rememberCoroutineScope()
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // The index is the row's position in items: for items A, B, C, tapping B calls
            // onAction(1).
            toastBar.items.forEachIndexed { index: Int, s: String ->
                Text(
                    text = s,
                    modifier = Modifier.fillMaxWidth().debounceClickable {
                        // Hide the sheet first, then report the chosen item and dismiss
                        coroutineScope.launch {
                            // hide() suspends until the sheet animation ends, so onAction runs
                            // only once the sheet is gone.
                            snackbarHostState.hide()
                            toastBar.onAction(index)
                            // This comes last because dismissing can remove this sheet from
                            // composition and cancel the scope before onAction ran.
                            toastBar.onDismiss()
                        }
                    }.padding(top = 14.dp, bottom = 12.dp, start = 16.dp, end = 12.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Pads the end by bottomInsetHeight(), since the sheet's own content insets are zero.
            Spacer(modifier = Modifier.height(bottomInsetHeight()))
        }
    }
}
