package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

/**
 * Stores the full artist list separately from the shown items, then flags loading after the state
 * is set.
 */
fun setArtistsAndLoading(component: ArtistsComponent, artists: List<ArtistWrapper>, items: List<ArtistWrapper>) {
    component.artists.value = artists
    component.state.value = component.state.value.copy(uiState = UiState.Idle(hasMore = false), items = items)
    component.loading.value = true
}
