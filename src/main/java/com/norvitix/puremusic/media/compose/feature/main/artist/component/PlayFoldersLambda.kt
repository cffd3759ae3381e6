/*
 * Hides the host's loading indicator and, when the song list is non-empty, starts playback of it
 * from index 0; an empty list only hides the loading.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

internal class PlayFoldersLambda(
    private val presenter: ArtistsPresenterImpl,
    private val folders: List<SongDetail>
) {
    operator fun invoke() {
        presenter.host.hideLoading()
        if (folders.isNotEmpty()) {
            PlaybackController.playFromQueue(folders, 0, true)
        }
    }
}
