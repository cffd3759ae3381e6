/*
 * Builds one play queue from the component's current songs plus extra items and starts playback
 * from a given position.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

class QueueAddTask(private val component: DefaultDetailComponent, private val items: ArrayList<SongDetail>, private val index: Int) {
    /**
     * 将现有歌曲与新追加的项合并后从指定位置播放。
     */
    suspend fun run() {
        // Existing songs come first, so index counts across both lists.
        val collected = component.getState().value.songs + items
        PlaybackController.playFromQueue(collected, index, true)
    }
}
