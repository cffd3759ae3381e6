/*
 * AlbumGrid subscribes to the view state in content, lays its albums out in a fixed-column lazy
 * grid with one full-width footer that shows the next page's state, and watches the grid's scroll
 * position to ask component for the next page. Paging runs only while the page state is
 * UiState.Idle with hasMore set and refreshing is false, so a page that is loading or has failed
 * is not requested again just by scrolling. A tap on an album goes to root, not to component.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.ShowAlbum

/** A page of albums that [AlbumGrid] draws and pages through (the artist's album grid). */
interface AlbumGridComponent {
    fun onStart()
    /** The next page, after the last one left more. */
    fun loadMore()
    fun onResume()
}

object AlbumsModel {
    /** The albums so far, whether the first page is loading, and the next page's state. */
    data class ViewState(
        val albums: List<ShowAlbum> = emptyList(),
        val isLoading: Boolean = false,
        val state: UiState = UiState.Idle(false),
    )
}

/**
 * The albums of [content] as a grid of the columns stored under [columnKey] (two by default): a tap
 * opens the album; near the end the next page is asked for; a failed page offers a retry.
 */
@Composable
fun AlbumGrid(
    root: RootComponent,
    component: AlbumGridComponent,
    content: MutableValue<AlbumsModel.ViewState>,
    refreshing: MutableValue<Boolean>,
    columnKey: String,
) {
    val state by content.subscribeAsState()
    val gridState = rememberLazyGridState()
    val placeholder = Placeholders.gridCover()
    // The column count is read from settings on every composition, and coerceAtLeast(1) keeps a
    // stored 0 or negative value from reaching GridCells.Fixed, which needs a positive count: a
    // stored 0 gives one column.
    LazyVerticalGrid(
        columns = GridCells.Fixed(AppSettings.getIntSetting(columnKey, 2).coerceAtLeast(1)),
        state = gridState,
        modifier = Modifier.fillMaxSize().padding(horizontal = 6.dp),
    ) {
        items(state.albums) { album ->
            AlbumGridItem(album, placeholder) { root.openAlbum(album.folderId, album.album.id, album.album.albumName) }
        }
        // Spanning maxLineSpan gives the footer a whole row at any column count; as the last item
        // it makes totalItemsCount equal to albums plus one.
        item(span = { GridItemSpan(maxLineSpan) }) {
            LoadMoreFooter(state.state) { component.loadMore() }
        }
    }
    LaunchedEffect(gridState) {
        snapshotFlow {
            // With 20 albums there are 21 items, so nearEnd is true once index 19 (the last album)
            // or 20 (the footer) is visible. The -1 fallback keeps an empty layout false. Because
            // snapshotFlow emits only when the Boolean changes, loadMore fires on reaching the end
            // and not again until the user scrolls away and back.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= gridState.layoutInfo.totalItemsCount - 2
        }.collect { nearEnd ->
            val page = content.value.state
            // content.value and refreshing.value are read when the flow emits and are not inside
            // snapshotFlow, so a change to them alone does not re-run this check; a page that
            // fails leaves hasMore to decide the next try, and the footer's retry covers it.
            if (nearEnd && !refreshing.value && page is UiState.Idle && page.hasMore) component.loadMore()
        }
    }
}
