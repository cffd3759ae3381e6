/*
 * Zeroes the song and finished-file-size figures in the owner's usage state, then calls
 * Startup.launchInit with the owner's root, so the reset happens before that call.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import com.norvitix.puremusic.media.compose.drivescan.Startup

internal class ResetLayoutAction(
    private val owner: CacheManagerComponent,
) {
    fun run() {
        owner.usageState.value = owner.usageState.value.copy(
            song = 0L,
            finishSongFileSize = 0L,
        )
        Startup.launchInit(owner.root)
    }
}
