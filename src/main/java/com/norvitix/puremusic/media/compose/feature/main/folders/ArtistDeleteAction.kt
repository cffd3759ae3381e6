/*
 * Callable with no arguments that asks the root component to show the delete dialog for one
 * artist, passing its id, name and cover.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.ArtistInfo

internal class ArtistDeleteAction(
    private val router: RootComponent,
    private val artist: ArtistInfo
) : () -> Unit {
    override fun invoke() {
        router.showDeleteDialog(artist.artistId, artist.artist.name, artist.artist.cover)
    }
}
