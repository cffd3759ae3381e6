/*
 * Adds a fetched page of artists to the end of the component's shown list, or, when the page is
 * empty, only marks that no more pages exist.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

fun appendArtists(list: List<ArtistEntity>, component: ArtistsComponent) {
    if (list.isNotEmpty()) {
        // The running count grows by the page size, so two pages of 50 bring it from 0 to 100.
        component.totalCount += list.size
        val items = component.state.value.artists
            .toMutableList()
        val wrapper = list.map {
            ArtistWrapper(it, -1L, null)
        }
        items.addAll(wrapper)
        component.state.value = component.state.value.copy(loadMoreState = UiState.Idle(false, hasMore = true), artists = items)
    } else {
        // An empty page leaves both the list and totalCount unchanged.
        component.state.value = component.state.value.copy(loadMoreState = UiState.Idle(false, hasMore = false))
    }
}
