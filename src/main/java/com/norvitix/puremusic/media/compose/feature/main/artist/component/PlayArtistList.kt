/*
 * Shows the player through the component's root, then plays queue from its first entry, but only
 * when list is not empty.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

fun playArtistList(component: ArtistsComponent, list: List<SongDetail>, queue: List<SongDetail>) {
    component.root.showPlayer()
    if (list.isNotEmpty()) {
        PlaybackController.playFromQueue(queue, 0, true)
    }
}
