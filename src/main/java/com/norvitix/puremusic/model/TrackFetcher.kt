package com.norvitix.puremusic.model

import com.norvitix.puremusic.media.data.MusicRepository

class TrackFetcher : SuspendAction {
    override suspend fun load(songWithAll: SongDetail): Any? {
        // Returns whatever loadTrack gives for the song id, possibly null.
        return MusicRepository.Companion.getInstance().loadTrack(songWithAll.song.id)
    }
}
