/*
 * Starts playback of a loaded playlist's songs from the first one, or shows the failure message,
 * then closes the loading dialog.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.PlaylistEntry

suspend fun playSongsLambda(result: Result<Pair<List<PlaylistEntry>, *>>, root: RootComponent) {
    if (result.isSuccess) {
        // Entries with a null song are skipped, so 5 entries with 2 missing songs give 3 to play.
        val songs = result.getOrThrow().first.mapNotNull { it.song }
        if (songs.isNotEmpty()) {
            // Playback begins at index 0 of the filtered list.
            PlaybackController.playAt(songs, 0, true)
        }
    } else {
        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "add to playing queue failed")
    }
    // The loading dialog closes on every outcome, including an empty song list.
    root.hideLoading()
}
