/*
 * Composables for the albums pages. FolderListContentBody subscribes to the component's folders
 * and view data and restarts a filter job whenever the folders change. It draws a header with a
 * count and a column picker above a grid or a list of albums. A snapshot flow on the scroll state
 * reports when the last visible item nears the end, which drives paging through
 * PlaybackStateCollector. The smaller composables (album cell, list row, check-box row, paging
 * footer, column dialog) serve other lists too, and the tab and the root-opened albums page render
 * the same content.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.ShowAlbum

/** The state the albums list shows (the value of [state]). */
internal fun folderListState(state: State<*>): ComponentBase.ViewData = state.value as ComponentBase.ViewData

/**
 * The albums of the chosen source as a grid ([columns] above one) or a list: a tap opens the
 * album; reaching the end loads the next page; the folders of the library choose the source.
 */
@Composable
fun FolderListContentBody(
    root: RootComponent,
    component: FolderComponent,
    content: MutableValue<ComponentBase.ViewData>,
    folders: MutableValue<List<Folder>>,
    title: MutableValue<String>,
    refreshing: MutableValue<Boolean>,
    modifier: Modifier,
    scrollState: ScrollableState,
    columns: MutableState<Int>,
    topPadding: Dp,
    titleBarHeight: Dp?,
    columnKey: String,
    listHeader: (LazyListScope) -> Unit,
    gridHeader: (LazyGridScope) -> Unit,
) {
    // Subscribing makes the folder list a key of the effect below.
    val folderList by folders.subscribeAsState()
    // The source follows the folders: one album source per media server, the library otherwise.
    LaunchedEffect(folderList) {
        FolderFilterJob(folderList, component).invoke(this)
    }
    // The State object itself is passed to PlaybackStateCollector below, so it is not unwrapped
    // with by.
    val state = content.subscribeAsState()
    // One placeholder painter is shared by every cell and row.
    val placeholder = Placeholders.gridCover()
    Column(modifier) {
        BrowseHeader(state.value, columns, columnKey)
        Box(Modifier.weight(1f)) {
            // The layout follows scrollState's type: a grid needs more than one column and a
            // LazyGridState, and a list needs a LazyListState.
            if (columns.value > 1 && scrollState is LazyGridState) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns.value),
                    state = scrollState,
                    modifier = Modifier.padding(horizontal = 6.dp),
                ) {
                    // Headers come from the caller's functions and are added before the album
                    // items.
                    gridHeader(this)
                    items(state.value.albums) { album ->
                        AlbumGridItem(album, placeholder) { openAlbum(root, album) }
                    }
                    // The footer spans a full grid row (maxLineSpan), so it sits under all the
                    // columns.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        // Retry calls onFolderClick, in the grid as in the list.
                        LoadMoreFooter(state.value.loadMoreState) { component.onFolderClick() }
                    }
                }
            } else if (scrollState is LazyListState) {
                LazyColumn(state = scrollState) {
                    listHeader(this)
                    items(state.value.albums) { album ->
                        MediaListItem(album, album.album.albumName, album.artistNames, placeholder) {
                            openAlbum(root, album)
                        }
                    }
                    item {
                        LoadMoreFooter(state.value.loadMoreState) { component.onFolderClick() }
                    }
                }
            }
        }
    }
    // Near the end of the list the next page is asked for (PlaybackStateCollector checks the state).
    LaunchedEffect(scrollState) {
        // snapshotFlow emits again only when isNearEnd changes value; keying the effect on
        // scrollState restarts collection when a different state object is passed.
        snapshotFlow { isNearEnd(scrollState) }.collect(PlaybackStateCollector(component, state))
    }
}

/**
 * Opens the album page through the root with the album's folder, id and name.
 */
private fun openAlbum(root: RootComponent, album: ShowAlbum) {
    root.openAlbum(album.folderId, album.album.id, album.album.albumName)
}

/**
 * Near the end means the last visible index is within two of the item count, headers and footer
 * included. Example: with 40 items, last visible index 38 gives 38 >= 38, so true, while index 37
 * gives false. An empty layout, or a state of another type, gives false.
 */
private fun isNearEnd(state: ScrollableState): Boolean {
    val (last, total) = when (state) {
        is LazyGridState -> (state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false) to state.layoutInfo.totalItemsCount
        is LazyListState -> (state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false) to state.layoutInfo.totalItemsCount
        else -> return false
    }
    return last >= total - 2
}

/**
 * Shows the number of albums loaded so far and a button showing the column count, which opens the
 * column dialog.
 */
@Composable
private fun BrowseHeader(state: ComponentBase.ViewData, columns: MutableState<Int>, columnKey: String) {
    val showDialog = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = state.albums.size.toString(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.labelMedium
        )
        TextButton(onClick = { showDialog.value = true }) {
            Text(text = columns.value.toString())
        }
    }
    // The dialog works with indexes one below the column count; picking index 2 stores 3 columns
    // under columnKey and applies them.
    ColumnCountDialog(showDialog, columns.value - 1) { index ->
        AppSettings.setIntSetting(columnKey, index + 1)
        columns.value = index + 1
    }
}

/**
 * A grid cell: a square cover, then the album name and the artist names, each cut to one line with
 * an ellipsis.
 */
@Composable
internal fun AlbumGridItem(album: ShowAlbum, placeholder: Painter, onClick: () -> Unit) {
    // Padding before clickableItem keeps the gap around each cell outside its click target.
    Column(modifier = Modifier.padding(6.dp).clickableItem(onClick)) {
        MediaArtwork(
            album,
            album.album.albumName,
            Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(6.dp)),
            placeholder = placeholder
        )
        Text(
            text = album.album.albumName,
            modifier = Modifier.padding(top = 6.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = album.artistNames,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/** The end of a paged list: the error with a retry when the last page failed. */
@Composable
internal fun LoadMoreFooter(state: UiState, onRetry: () -> Unit) {
    // Only a failed page shows anything: a full-width button whose text is the error message, or
    // the throwable's string when the message is null.
    if (state is UiState.Failure) {
        TextButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
            Text(text = state.throwable.message ?: state.throwable.toString())
        }
    }
}

/** One row of a list: the picture of [data] (album, artist, song or an image address), a title and a line under it. */
@Composable
fun MediaListItem(
    data: Any,
    title: String,
    subtitle: String,
    placeholder: Painter,
    onClick: () -> Unit,
) {
    // Uses the same 14 dp and 8 dp padding and 48 dp cover as BrowseInfoRow, so both kinds of row
    // line up.
    Row(
        modifier = Modifier.fillMaxWidth().clickableItem(onClick).padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MediaArtwork(data, title, Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)), placeholder = placeholder)
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            if (subtitle.isNotEmpty()) {
                Text(text = subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/** A row of a pickable list: cover, name, a line under it and a check box. */
@Composable
fun BrowseInfoRow(
    cover: Any?,
    name: String,
    des: String,
    iconCookie: Painter,
    checkboxState: MutableValue<Boolean>,
    onCheckedChange: (Boolean) -> Unit,
    onPlaylistClick: () -> Unit,
) {
    val checked by checkboxState.subscribeAsState()
    Row(
        modifier = Modifier.fillMaxWidth().clickableItem(onPlaylistClick).padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a cover, the name itself is passed to MediaArtwork as its data.
        MediaArtwork(cover ?: name, name, Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)), placeholder = iconCookie)
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(text = name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            Text(text = des, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
        }
        // The check box writes the new value into checkboxState before calling onCheckedChange; a
        // tap elsewhere on the row calls onPlaylistClick instead.
        Checkbox(checked = checked, onCheckedChange = { checkboxState.value = it; onCheckedChange(it) })
    }
}

/** Picks how many columns a grid has (index 0 is one column, a list). */
@Composable
fun ColumnCountDialog(showDialog: MutableState<Boolean>, selected: Int, onSelect: (Int) -> Unit) {
    // Nothing is composed while the dialog is hidden; showDialog is the only switch.
    if (!showDialog.value) return
    // There is no confirm button: the dialog closes on dismiss or when a row is picked.
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        confirmButton = {},
        text = {
            Column {
                // Four choices, indexes 0 to 3, shown as 1 to 4 columns.
                for (index in 0 until 4) {
                    Row(
                        modifier = Modifier.fillMaxWidth().clickableItem {
                            showDialog.value = false
                            onSelect(index)
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = index == selected, onClick = {
                            showDialog.value = false
                            onSelect(index)
                        })
                        Text(text = (index + 1).toString())
                    }
                }
            }
        }
    )
}

/** The albums tab of the main screen. */
@Composable
fun AlbumsTab(component: DelegatingComponentContext) {
    // Both entry points render the same FolderListContent for the component.
    FolderListContent(component)
}

/** The albums page the root opens (openAlbums): the same list as the tab. */
@Composable
fun AlbumsScreen(component: DelegatingComponentContext) {
    FolderListContent(component)
}
