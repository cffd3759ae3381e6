/*
 * Plays an album's loaded songs from the first track, or shows the error message; in either case
 * it then calls openHelp on the root.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail

internal class LoadAlbumSongsHandler(
    private val result: Result<Pair<List<SongDetail>, String?>>,
    private val component: AlbumComponent
) {
    fun handle() {
        if (result.isSuccess) {
            // The cursor is ignored, and an empty list starts no playback.
            val (songs, _) = result.getOrThrow()
            if (songs.isNotEmpty()) {
                PlaybackController.playFromQueue(songs, 0, true)
            }
        } else {
            MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load album songs failed")
        }
        component.root.openHelp()
    }
}
