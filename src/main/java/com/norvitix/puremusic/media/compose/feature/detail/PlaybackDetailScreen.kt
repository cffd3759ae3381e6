/*
 * Draws a paged detail page from DetailComponent's state. The list holds an optional row of album
 * covers and an optional row of artist portraits. Then comes a header item with a folder page's
 * sub-folders, the song count and play all, then the song rows, then a footer that shows a load
 * error or an empty mark. Every tap goes to the component or the root, for navigation or playback.
 * A LaunchedEffect watches the scroll position together with the load state, and calls loadMore
 * when the end comes into view while the last page left more.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineFolder24
import org.jetbrains.compose.resources.painterResource

/**
 * A paged detail page (a genre, a folder): its albums and artists when it has them, play all, and
 * its songs; the next page loads at the end of the list, a failed page shows its error with a
 * retry, and an empty page says so.
 */
@Composable
fun PlaybackDetailScreen(component: DetailComponent, rootComponent: RootComponent) {
    // Decompose's Value becomes Compose state here, so each new page or load state recomposes the
    // list.
    val state by component.state.subscribeAsState()
    // The paging effect below reads this same remembered instance to see which rows are visible.
    val listState = rememberLazyListState()
    Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
        TitleBar(title = component.title, root = rootComponent)
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            if (state.albums.isNotEmpty()) {
                item {
                    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
                        // Only ShowAlbum entries are drawn; a tap opens the album by its folder
                        // id, album id and name.
                        items(state.albums.filterIsInstance<ShowAlbum>()) { album ->
                            Column(
                                modifier = Modifier.width(110.dp).padding(6.dp).clickableItem {
                                    rootComponent.openAlbum(album.folderId, album.album.id, album.album.albumName)
                                }
                            ) {
                                MediaArtwork(album, album.album.albumName, Modifier.size(98.dp).clip(RoundedCornerShape(6.dp)), placeholder = Placeholders.album())
                                Text(text = album.album.albumName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
                            }
                        }
                    }
                }
            }
            if (state.artists.isNotEmpty()) {
                item {
                    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
                        items(state.artists.filterIsInstance<ArtistWrapper>()) { artist ->
                            Column(
                                modifier = Modifier.width(90.dp).padding(6.dp).clickableItem {
                                    // The artist page opens with the wrapper's artistId as well as
                                    // the artist's own id and name.
                                    rootComponent.openArtist(artist.artistId, artist.artist.id, artist.artist.name)
                                },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // A 78 dp box clipped with 39 dp corners, half its side, draws the
                                // portrait as a circle.
                                MediaArtwork(artist, artist.artist.name, Modifier.size(78.dp).clip(RoundedCornerShape(39.dp)), placeholder = Placeholders.artist())
                                Text(text = artist.artist.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
                            }
                        }
                    }
                }
            }
            item {
                // A folder page's own folders lead this item (one item stays ahead of the songs).
                if (component is FolderDetailComponent) {
                    val folders by component.subFolders.subscribeAsState()
                    for (folder in folders) {
                        // A tap hands the folder's string to openSubFolder; the row shows that
                        // same string as its label.
                        Row(
                            modifier = Modifier.fillMaxWidth().clickableItem { component.openSubFolder(folder) }.padding(horizontal = 14.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(painterResource(Res.drawable.baselineFolder24), contentDescription = null, modifier = Modifier.padding(end = 12.dp).size(20.dp))
                            Text(text = folder, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Counts the entries of state.songs, so it matches the rows drawn below it.
                    Text(text = "${state.songs.size}", modifier = Modifier.weight(1f), style = MaterialTheme.typography.labelMedium)
                    Button(onClick = { component.playAll() }) { Text(text = "▶") }
                }
            }
            // onSelect receives the row's index in state.songs, the same list the rows are built
            // from.
            itemsIndexed(state.songs) { index, song ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickableItem { component.onSelect(index) }.padding(horizontal = 14.dp, vertical = 10.dp)
                ) {
                    Column {
                        Text(text = song.song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                        Text(text = "${song.artistNames}  ${song.albumName}", maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            item {
                val loadState = state.loadMoreState
                when {
                    // A failed page keeps its error in the footer, using the throwable's message
                    // or, without one, its toString. A tap retries through loadMore.
                    loadState is UiState.Failure -> TextButton(onClick = { component.loadMore() }, modifier = Modifier.fillMaxWidth()) {
                        Text(text = loadState.throwable.message ?: loadState.throwable.toString())
                    }
                    // The empty mark shows only when loading is idle, the result is empty and no
                    // refresh is running, so a page that is still refreshing does not flash it.
                    loadState is UiState.Idle && loadState.isEmpty && !state.isRefreshing ->
                        Text(text = "-", modifier = Modifier.fillMaxWidth().padding(24.dp), style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
    // The end of the list asks for the next page while the last one left more.
    LaunchedEffect(listState) {
        // snapshotFlow re-reads the visible rows and the load state whenever either changes. It
        // emits only when the pair differs from the last one, so loadMore runs once per change,
        // not on every scroll frame.
        snapshotFlow {
            // With no visible rows the index is -1 and nearEnd stays false.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // The last two items count as the end. With an albums row, an artists row, the header,
            // 10 songs and the footer there are 14 items, so nearEnd turns true once index 12, the
            // last song, is visible.
            val nearEnd = last >= 0 && last >= listState.layoutInfo.totalItemsCount - 2
            // The load state is part of the pair so that a page landing while the end is still
            // visible emits again. That page moves the state back to Idle with more left, which
            // asks for the next page.
            nearEnd to state.loadMoreState
        }.collect { (nearEnd, loadState) ->
            if (nearEnd && loadState is UiState.Idle && !loadState.isEmpty && loadState.hasMore) {
                // Not called while the state is anything but Idle, when the result is empty, or
                // when the last page left no more; a failed page is retried only from the footer.
                component.loadMore()
            }
        }
    }
}
