package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.PlaylistEntry

suspend fun enqueueSongsLambda(result: Result<Pair<List<PlaylistEntry>, *>>, root: RootComponent) {
    if (result.isSuccess) {
        // Entries without a song are dropped, and nothing is queued if none remain; the loading dialog still
        // runs on every outcome.
        val songs = result.getOrThrow().first.mapNotNull { it.song }
        if (songs.isNotEmpty()) {
            PlaybackController.addSongs(songs)
        }
    } else {
        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "add to playing queue failed")
    }
    root.hideLoading()
}
