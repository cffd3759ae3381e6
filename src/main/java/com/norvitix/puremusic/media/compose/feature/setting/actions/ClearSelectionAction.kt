/*
 * Zeroes the image figure in the owner's usage state and keeps its other fields as they are.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

internal class ClearSelectionAction(
    private val owner: CacheManagerComponent,
) {
    fun run() {
        owner.usageState.value = owner.usageState.value.copy(image = 0L)
    }
}
