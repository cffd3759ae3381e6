/*
 * Handles a tap in an artist list. The index selects an ArtistEntity, whose id and name go to
 * RootComponent.openArtist with the playlist id, and then component.perform() runs.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class SongItemClick(
    private val items: List<ArtistEntity>,
    private val callbacks: RootComponent,
    private val playlistId: Long,
    private val component: Action
) : OnIndexChangedListener {

    /**
     * The index must be a valid position in items, or items[index] throws.
     */
    override fun onIndexChanged(index: Int) {
        val artist = items[index]
        callbacks.openArtist(
            playlistId,
            artist.id,
            artist.name
        )
        // Runs only after openArtist returns; it is skipped if the index lookup throws.
        component.perform()
    }
}
