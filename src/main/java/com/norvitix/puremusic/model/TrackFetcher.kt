package com.norvitix.puremusic.model

import com.norvitix.puremusic.media.data.MusicRepository

class TrackFetcher : SuspendAction {
    override suspend fun load(songWithAll: SongDetail): Any? {
        // Returns the cached metadata record of the song id, possibly null.
        return MusicRepository.Companion.getInstance().recordStore.getById(songWithAll.song.id)
    }
}
