/*
 * Shuffles a play queue in place while keeping the chosen start song first; an out-of-range start
 * shuffles the whole list, and an empty list is left alone.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.model.SongDetail

object QueueShuffler {

    fun moveToFrontAndShuffle(list: ArrayList<SongDetail>, startPos: Int) {
        if (list.isEmpty()) return

        if (startPos < 0 || startPos >= list.size) {
            list.shuffle()
            return
        }

        val audio = list.removeAt(startPos)
        list.shuffle()
        list.add(0, audio)
    }
}
