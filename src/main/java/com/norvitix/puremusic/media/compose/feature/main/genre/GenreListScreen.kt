package com.norvitix.puremusic.media.compose.feature.main.genre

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.widget.TitleBar

/**
 * The genres of a source ([store]: the library, or a media server's through its service); a tap
 * opens the genre's songs; the end of the list loads the next page; a failed page offers a retry.
 */
@Composable
fun GenreListScreen(store: FolderListState, root: RootComponent) {
    val state by store.state.subscribeAsState()
    val listState = rememberLazyListState()
    LaunchedEffect(store) {
        store.retry()
    }
    Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
        TitleBar(title = "", root = root)
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            items(state.genres.filterIsInstance<MediaService.GenreWrapper>()) { item ->
                Text(
                    text = item.genre.name,
                    modifier = Modifier.fillMaxWidth()
                        .clickableItem { root.openGenre(item.folderId, item.genre.id, item.genre.name) }
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            item {
                val loadState = state.loadMoreState
                if (loadState is UiState.Failure) {
                    TextButton(onClick = { store.loadMore() }, modifier = Modifier.fillMaxWidth()) {
                        Text(text = loadState.throwable.message ?: loadState.throwable.toString())
                    }
                }
            }
        }
    }
    LaunchedEffect(listState) {
        snapshotFlow {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 2
        }.collect { nearEnd ->
            val loadState = store.state.value.loadMoreState
            if (nearEnd && loadState is UiState.Idle && !loadState.isEmpty && loadState.hasMore) {
                store.loadMore()
            }
        }
    }
}
