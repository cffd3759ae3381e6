/*
 * Suspend block that runs only when the visible flag is true: it clears focus, waits 100 ms, hides
 * the software keyboard and turns off the view model's autoFocus flag.
 */
package com.norvitix.puremusic.media.compose.feature.search

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class HideAfterDelay(
    private val visible: Boolean,
    private val sheetState: FocusManager,
    private val onDismiss: SoftwareKeyboardController?,
    private val viewModel: SearchViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When not visible, it returns at once and leaves focus, the keyboard and autoFocus
        // unchanged.
        if (!visible) return
        // 先清除焦点，等待 100ms 后再隐藏键盘
        sheetState.clearFocus()
        delay(100L)
        // A null keyboard controller skips only the hide, and autoFocus is still reset.
        onDismiss?.hide()
        viewModel.autoFocus.value = false
    }
}
