/*
 * Stores artists in the component's artists holder, shows items in the state with no further
 * pages, and sets the loading flag last.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

fun setArtistsAndLoading(component: ArtistsComponent, artists: List<ArtistWrapper>, items: List<ArtistWrapper>) {
    component.artists.value = artists
    component.state.value = component.state.value.copy(loadMoreState = UiState.Idle(hasMore = false), artists = items)
    component.loading.value = true
}
