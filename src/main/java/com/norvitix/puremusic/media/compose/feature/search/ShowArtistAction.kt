/*
 * Click handler that opens an artist page from an ArtistListItem, passing the item's artistId as
 * driveId and the nested artist's id and name.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem

internal class ShowArtistAction(
    private val actions: SearchViewModel,
    private val item: Any,
) : () -> Unit {
    override fun invoke() {
        actions.root.openArtist(
            driveId = (item as ArtistListItem).artist.artistId,
            artistId = item.artist.artist.id,
            name = item.artist.artist.name,
        )
    }
}
