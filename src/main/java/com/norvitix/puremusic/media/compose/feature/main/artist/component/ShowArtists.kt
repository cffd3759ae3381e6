/*
 * Shows the given list in place of the current artists and leaves loading-more idle with more
 * pages expected.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

fun showArtists(component: ArtistsComponent, list: List<ArtistWrapper>) {
    component.state.value = component.state.value.copy(artists = list, loadMoreState = UiState.Idle(false, hasMore = true))
}
