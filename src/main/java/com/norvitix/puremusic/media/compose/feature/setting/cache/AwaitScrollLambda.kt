/*
 * Suspending callback that jumps a LazyListState straight to one item index, with no animation.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class AwaitScrollLambda(
    private val state: LazyListState,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An offset of 0 aligns the item's start with the list's start.
        state.scrollToItem(index, 0)
    }
}
