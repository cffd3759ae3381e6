package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.ShowAlbum

/**
 * Clears the repository cache every time. Playback from index 0 starts only when the list is
 * non-empty.
 */
private fun AlbumsComponent.refreshSongs(it: List<ShowAlbum>, items: ArrayList<ShowAlbum>) {
    repository.clearCache()
    if (it.isNotEmpty()) {
        PlaybackController.playFromQueue(items, 0, true)
    }
}
