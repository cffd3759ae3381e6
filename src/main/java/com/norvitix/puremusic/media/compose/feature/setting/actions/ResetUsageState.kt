/*
 * Resets the cache usage display to all zeros after a full clear, then runs Startup.launchInit
 * with the owner's root.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import com.norvitix.puremusic.media.compose.drivescan.Startup

internal class ResetUsageState(
    private val owner: CacheManagerComponent,
) {
    fun run() {
        owner.usageState.value = CacheManagerComponent.Data.of(0L, 0L, 0L, 0L)
        Startup.launchInit(owner.root)
    }
}
