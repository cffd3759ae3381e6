/*
 * Plays a random album's songs from the first track, wrapped in a Runnable whose run applies it.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.model.SongDetail

private fun AlbumsComponent.refreshSongs(it: List<Song>, items: List<SongDetail>) {
    // The repository cache is cleared even when the song list is empty and nothing plays.
    repository.clearCache()
    if (it.isNotEmpty()) {
        PlaybackController.playFromQueue(items, 0, true)
    }
}

/** Plays the random album's [songs] ([items] are their details). */
internal class RefreshSongs(
    private val owner: AlbumsComponent,
    private val songs: List<Song>,
    private val items: List<SongDetail>,
) : Runnable {
    override fun run() {
        owner.refreshSongs(songs, items)
    }
}
