/*
 * Draws an artist page from ArtistComponent's state and sends taps back to it. The state and the
 * selection mode are subscribed as Compose state. Song rows get ToggleOrPlayAction and
 * SelectItemOnToggle instances that hold their index. Two snapshotFlows over the list state feed
 * PositionCollector, given the scrolled flag that the title reads, and PlayingStateCollector,
 * given a near-end flag with the component and the state holder. The top-level helpers cast a
 * State's untyped value to the type the caller needs.
 */
package com.norvitix.puremusic.media.compose.feature.artist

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.more
import org.jetbrains.compose.resources.stringResource

/** The page's state (the value of [holder]). */
internal fun getBrowseStateValue(holder: State<*>): ArtistComponent.ArtistState = holder.value as ArtistComponent.ArtistState

/** Whether the page is in selection mode (the value of [holder]). */
internal fun isStateLoaded(holder: State<*>): Boolean = holder.value as Boolean

/**
 * Performs the same cast as isStateLoaded; a holder whose value is not a Boolean throws
 * ClassCastException.
 */
internal fun isStateReady(holder: State<*>): Boolean = holder.value as Boolean

/**
 * An artist's page: picture, name and counts, play and shuffle, the artist's albums, then its
 * songs; the next page of songs loads at the end of the list; a failed page shows its error.
 */
@Composable
fun BrowseContent(component: ArtistComponent) {
    // The holder is kept alongside the delegated state because PlayingStateCollector takes the
    // holder itself.
    val stateHolder = component.state.subscribeAsState()
    val state by stateHolder
    // selectionHolder is read in two places: inside each row's action when tapped, and directly
    // while composing, to decide whether the check box shows.
    val selectionHolder = component.selection.selectionMode.subscribeAsState()
    val listState = rememberLazyListState()
    // The title shows the name once the header has scrolled away.
    val scrolled = remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
        TitleBar(title = if (scrolled.value) component.artistName else "", root = component.root)
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            item {
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Until the service has returned the artist, MediaArtwork gets the name string
                    // in its place.
                    MediaArtwork(
                        state.artist ?: component.artistName,
                        component.artistName,
                        Modifier.size(110.dp).clip(CircleShape),
                        placeholder = Placeholders.artist()
                    )
                    Column(modifier = Modifier.padding(start = 14.dp)) {
                        Text(text = component.artistName, style = MaterialTheme.typography.titleMedium)
                        // Shows the song count, then the album count, for example "12 · 3".
                        Text(text = "${state.songCount} · ${state.albumCount}", style = MaterialTheme.typography.labelMedium)
                    }
                }
                Row(modifier = Modifier.padding(horizontal = 14.dp)) {
                    Button(onClick = { component.playAll() }) { Text(text = "▶") }
                    OutlinedButton(onClick = { component.shuffle() }, modifier = Modifier.padding(start = 12.dp)) {
                        Text(text = "⇄")
                    }
                }
            }
            // Only ShowAlbum entries are drawn. With none, no albums item is added, so the first
            // song sits at list position 1 instead of 2.
            val albums = state.albums.filterIsInstance<ShowAlbum>()
            if (albums.isNotEmpty()) {
                item {
                    // "More" opens the grid of all the artist's albums.
                    Text(
                        text = stringResource(Res.string.more),
                        modifier = Modifier.fillMaxWidth().clickableItem { component.root.openArtistAlbums(component.driveId, component.getArtistId(), component.artistName) }.padding(horizontal = 14.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp)) {
                        items(albums) { album ->
                            Column(
                                modifier = Modifier.width(110.dp).padding(6.dp).clickableItem {
                                    // Each album opens with its own folderId, not the page's
                                    // driveId.
                                    component.root.openAlbum(album.folderId, album.album.id, album.album.albumName)
                                }
                            ) {
                                MediaArtwork(album, album.album.albumName, Modifier.size(98.dp).clip(RoundedCornerShape(6.dp)), placeholder = Placeholders.album())
                                Text(text = album.album.albumName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
                            }
                        }
                    }
                }
            }
            // index counts only SongDetail entries, matching both onItemClick's filtered list and
            // the selections list.
            itemsIndexed(state.songs.filterIsInstance<SongDetail>()) { index, song ->
                val onClick = remember(component, index) { ToggleOrPlayAction(component.selection, index, component, selectionHolder) }
                Row(
                    modifier = Modifier.fillMaxWidth().clickableItem(onClick).padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = song.song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                        Text(text = song.albumName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
                    }
                    if (selectionHolder.value) {
                        // Read only in selection mode; selections must then have an entry at
                        // index, or the lookup throws IndexOutOfBoundsException.
                        val checked by state.selections[index].subscribeAsState()
                        Checkbox(checked = checked, onCheckedChange = SelectItemOnToggle(component.selection, index))
                    }
                }
            }
            item {
                val loadState = state.loadState
                // Only a Failure is shown; a Failure without a message shows an empty text.
                if (loadState is UiState.Failure) {
                    Text(text = loadState.throwable.message ?: "", modifier = Modifier.padding(14.dp))
                }
            }
        }
    }
    LaunchedEffect(listState) {
        // The pair changes on nearly every scroll frame, so PositionCollector gets each new first
        // index and offset, along with the scrolled flag.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect(PositionCollector(scrolled))
    }
    LaunchedEffect(listState) {
        snapshotFlow {
            // True when the last visible item is within two of the end. With the albums item and
            // 40 songs there are 43 items, so it turns true at index 41, the last song. Without
            // albums, the same songs give 42 items and index 40. snapshotFlow emits only on
            // change.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 2
        }.collect(PlayingStateCollector(component, stateHolder))
    }
}
