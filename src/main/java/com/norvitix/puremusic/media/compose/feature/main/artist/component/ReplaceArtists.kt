/*
 * Replaces the shown artists with the given list and marks loading-more idle with no further
 * pages.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

fun replaceArtists(component: ArtistsComponent, list: List<ArtistWrapper>) {
    component.state.value = component.state.value.copy(artists = list, loadMoreState = UiState.Idle(hasMore = false))
}
