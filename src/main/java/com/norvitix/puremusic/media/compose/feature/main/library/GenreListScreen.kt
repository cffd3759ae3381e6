/*
 * Two genre pages, one opened by the root and one used as the main tab, share GenreList. GenreList
 * subscribes to a MutableValue of FolderListState.Loaded, lists its GenreWrapper entries, and ends
 * with a footer that offers a retry when the page load failed. A snapshotFlow watches whether the
 * list is scrolled near its end and feeds that flag to LoadMoreCollector, which gets the listener
 * and the subscribed state.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.main.genre.FolderListState
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.genre
import org.jetbrains.compose.resources.stringResource

/** The state a genre list shows, as [LoadMoreCollector] reads it. */
object GenreListScreen {
    /**
     * The cast throws if the value is not a FolderListState.Loaded, so callers must pass a state
     * that holds one.
     */
    fun viewData(state: State<*>): FolderListState.Loaded = state.value as FolderListState.Loaded
}

/** The genres page the root opens (openGenres): the library's genres, with a back arrow. */
@Composable
fun GenreListScreen(store: FolderListState, root: RootComponent) {
    // Keyed on store, so retry runs once when the page first composes and again only if a
    // different store is passed in.
    LaunchedEffect(store) {
        store.retry()
    }
    // A null title gives the back-arrow title bar, with the root handling navigation.
    GenreList(store.state, store, root, null)
}

/**
 * The genres tab of the main screen: the genres of the source the music folders choose
 * ([FolderListComponent]: a media server's own genres when it is the only folder, else the library's).
 */
@Composable
fun GenreListScreen(component: FolderListComponent) {
    // The component's model serves as the root that genre taps navigate through.
    GenreList(component.state, component, component.model, stringResource(Res.string.genre))
}

/**
 * The genres of a source; a tap opens the genre's songs; the end of the list loads the next page;
 * a failed page offers a retry. A [title] marks the tab (no back arrow).
 */
@Composable
private fun GenreList(state: MutableValue<FolderListState.Loaded>, listener: PlaybackLifecycle, root: RootComponent, title: String?) {
    val viewData = state.subscribeAsState()
    val listState = rememberLazyListState()
    Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
        // Without a title, the bar is empty and uses root for its back arrow; with a title, the
        // bar shows it and has no back action.
        if (title == null) TitleBar(title = "", root = root) else TitleBar(title = title, onBack = null)
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            // Entries that are not MediaService.GenreWrapper are skipped and draw no row.
            items(viewData.value.genres.filterIsInstance<MediaService.GenreWrapper>()) { item ->
                Text(
                    text = item.genre.name,
                    modifier = Modifier.fillMaxWidth()
                        .clickableItem { root.openGenre(item.folderId, item.genre.id, item.genre.name) }
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The footer item is always added, even when it draws nothing, so totalItemsCount
            // always counts it.
            item {
                val loadState = viewData.value.loadMoreState
                if (loadState is UiState.Failure) {
                    // The button shows the error's message, or its toString when the message is
                    // null, and asks the listener for the page again.
                    TextButton(onClick = { listener.loadMore() }, modifier = Modifier.fillMaxWidth()) {
                        Text(text = loadState.throwable.message ?: loadState.throwable.toString())
                    }
                }
            }
        }
    }
    LaunchedEffect(listState) {
        snapshotFlow {
            // Example: 20 genres plus the footer make 21 items, so seeing index 19 gives 19 >= 19,
            // true. With no genres, the footer alone at index 0 is already true. With nothing laid
            // out, -1 gives false.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 2
        }.collect(LoadMoreCollector(listener, viewData))
    }
}
