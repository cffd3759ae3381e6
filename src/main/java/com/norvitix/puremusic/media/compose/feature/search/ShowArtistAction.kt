package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.media.compose.feature.main.folders.ArtistListItem

internal class ShowArtistAction(
    private val actions: SearchViewModel,
    private val item: Any,
) : () -> Unit {
    override fun invoke() {
        // Expects an ArtistListItem; folder, name and cover all come from its artist field, so
        // nothing else is read.
        actions.navigator().showArtist(
            folderId = (item as ArtistListItem).artist.folderId,
            artistName = item.artist.info.name,
            coverImage = item.artist.info.coverImage,
        )
    }
}
