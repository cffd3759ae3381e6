/*
 * Copies four measured byte counts into the owner's usageState. In this code, callers run it on
 * Main after measuring off the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

internal class UpdateUsageState(
    private val owner: CacheManagerComponent,
    private val song: Long,
    private val image: Long,
    private val lyric: Long,
    private val finishSongFileSize: Long,
) {
    fun run() {
        owner.usageState.value = CacheManagerComponent.Data(song, image, lyric, finishSongFileSize)
    }
}
