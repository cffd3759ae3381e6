/*
 * Mirrors the player's queue and playing index as Decompose values for the queue screen. Both
 * values are filled at construction and afterwards are replaced only in onEvent. A meta event
 * rereads the index. A queue event rebuilds songs and keys and then rereads the index, because a
 * move or removal can shift it. move and remove only forward to PlaybackController and write
 * neither value themselves.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

/**
 * The playing queue screen's state: the queue's songs with one list key each, and the index of
 * the song playing; it follows the player's meta and queue events ([PlayQueueScreen] registers it).
 */
class PlayQueueViewModel : EventListener {

    /** The songs and their lazy-list keys, taken from the same snapshot so indexes line up. */
    class ViewData(val songs: List<SongDetail>, val keys: List<String>)

    val queue = MutableValue(viewData())

    val currentIndex = MutableValue(PlaybackController.getCurrentIndex())

    private fun viewData(): ViewData {
        val songs = PlaybackController.queue.toList()
        // A song can stand twice in the queue: its count among the same song's rows before it keeps
        // the keys unique, and a row's key moves with it (a key by position changed under a dragged
        // row, so a drag ended after one step).
        val seen = HashMap<Long, Int>()
        /**
         * For ids 5, 7, 5, merge yields 1, 1, 2, giving the keys 5_1, 7_1 and 5_2.
         */
        return ViewData(songs, songs.map { song -> "${song.song.id}_${seen.merge(song.song.id, 1, Int::plus)}" })
    }

    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_PLAYING_META_CHANGED" -> currentIndex.value = PlaybackController.getCurrentIndex()
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                queue.value = viewData()
                currentIndex.value = PlaybackController.getCurrentIndex()
            }
        }
    }

    fun move(from: Int, to: Int) {
        PlaybackController.moveSong(from, to)
    }

    fun remove(song: SongDetail) {
        PlaybackController.removeSong(song)
    }
}
