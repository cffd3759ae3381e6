/*
 * Click handler that makes a search result play next: if the song is not queued it is inserted
 * after the current position and the track is changed, if it is already queued the player moves to
 * its index, and an empty queue is replaced by a one-song queue.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.model.SongDetail

internal class AddToQueuePlayNext(private val song: Any) : () -> Unit {
    override fun invoke() {
        // The cast throws ClassCastException if the item is not a SongDetail.
        val detail = song as SongDetail
        // With no PlayManager instance the click does nothing.
        if (PlayManager.instance != null) {
            if (PlaybackController.queue.isNotEmpty()) {
                val index = SongMapper.indexOfSong(PlaybackController.queue, detail)
                // For example, with the current index at 3, a new song is inserted at index 4.
                if (index == -1) {
                    // 不在队列中则插入到当前播放位置之后
                    PlayManager.instance?.addToPlayQueue(PlaybackController.getCurrentIndex() + 1, detail)
                    // This runs after the insert, so the queue already holds the new entry when
                    // the track changes.
                    PlayManager.instance?.changeTrack(true, "add_queue_and_play_next", 4, true, true)
                } else {
                    // A song already in the queue is not added a second time; the player moves to
                    // its existing index instead.
                    PlayManager.instance?.moveToIndex(index, "add_queue_and_play_next", 4)
                }
            } else {
                // 队列为空时直接以该歌曲新建队列
                val list = ArrayList<SongDetail>()
                list.add(detail)
                PlaybackController.playFromQueue(list, 0, true)
            }
        }
    }
}
