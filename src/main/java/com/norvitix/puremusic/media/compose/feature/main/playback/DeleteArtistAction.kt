/*
 * Provides a no-argument callback that, when invoked, asks the root component to show its delete
 * dialog for one captured artist wrapper.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.ArtistWrapper

internal class DeleteArtistAction(
    private val rootComponent: RootComponent,
    private val artistWrapper: ArtistWrapper,
) : () -> Unit {
    override fun invoke() {
        // Passes three values in this order: the wrapper's own artistId, then the inner artist's
        // id and name.
        rootComponent.showDeleteDialog(
            artistWrapper.artistId,
            artistWrapper.artist.id,
            artistWrapper.artist.name
        )
    }
}
