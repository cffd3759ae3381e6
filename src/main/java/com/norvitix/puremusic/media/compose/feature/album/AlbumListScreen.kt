/*
 * Shows the component's albums in the shared AlbumGrid, with the component handling paging and
 * supplying state.
 */
package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumGrid

@Composable
fun AlbumListScreen(component: AlbumListComponent) {

    AlbumGrid(component.artistInfo, component, component.uiState, MutableValue(false), "grid_artist_album_count")
}
