/*
 * Zeroes the lyric figure in the owner's usage state and keeps its other fields unchanged.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

internal class ClearHighlightAction(
    private val owner: CacheManagerComponent,
) {
    fun run() {
        owner.usageState.value = owner.usageState.value.copy(lyric = 0L)
    }
}
