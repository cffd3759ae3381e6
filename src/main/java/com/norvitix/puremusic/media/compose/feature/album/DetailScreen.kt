/*
 * Draws an album page from the component's viewData and keeps it current. viewData and the
 * selection mode are subscribed as Compose state, so each new value redraws the header, the track
 * rows and the footer. Each track row is built by AlbumRowContent from the shared selection helper
 * and both state holders. A snapshotFlow over the list layout turns scrolling into a near-end
 * flag, which is handed to AutoLoadCollector together with the component and the items holder.
 */
package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumRenameAction
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.rename
import org.jetbrains.compose.resources.stringResource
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
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.model.SongDetail

/**
 * An album's page: cover, name and artists, play and shuffle, then its tracks; the next page of
 * tracks loads at the end of the list, and a failed load shows its error.
 */
@Composable
fun DetailScreen(component: AlbumComponent) {
    // The holder is kept alongside the delegated viewData because AlbumRowContent and
    // AutoLoadCollector are given the holder itself, not a copy of its current value.
    val itemsState = component.viewData.subscribeAsState()
    // Despite its name, isPlayingState holds the selection helper's selectionMode. It reaches each
    // row through AlbumRowContent.
    val isPlayingState = component.selectionHelper.selectionMode.subscribeAsState()
    val viewData by itemsState
    // One remembered list state keys the LaunchedEffect below, so the near-end watcher starts once
    // per screen and not on every recomposition.
    val listState = rememberLazyListState()
    Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
        TitleBar(title = component.albumName, root = component.navigator, actions = {
            // The album takes a new name through the root's text dialog.
            TextButton(onClick = AlbumRenameAction(component.navigator, viewData.album)) { Text(text = stringResource(Res.string.rename)) }
        })
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            item {
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    MediaArtwork(
                        viewData.album,
                        component.albumName,
                        Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)),
                        placeholder = Placeholders.album()
                    )
                    Column(modifier = Modifier.padding(start = 14.dp)) {
                        Text(text = component.albumName, style = MaterialTheme.typography.titleMedium)
                        Text(text = viewData.album.artistNames, style = MaterialTheme.typography.labelMedium)
                        Text(text = "${viewData.songTotalCount}", style = MaterialTheme.typography.labelSmall)
                    }
                }
                Row(modifier = Modifier.padding(horizontal = 14.dp)) {
                    Button(onClick = { component.playAll() }) { Text(text = "▶") }
                    OutlinedButton(onClick = { component.playShuffle(1) }, modifier = Modifier.padding(start = 12.dp)) {
                        Text(text = "⇄")
                    }
                }
            }
            // The index given to AlbumRowContent is the track's place in viewData.songs. That is
            // one less than its place in the LazyColumn, because the header item comes first.
            itemsIndexed(viewData.songs) { index, song ->
                AlbumRowContent(song, index, 0f, component, component.selectionHelper, isPlayingState, itemsState).invoke()
            }
            item {
                val state = viewData.loadMoreState
                // A non-empty viewData.error takes precedence over a failed load-more. A Failure
                // whose throwable has no message shows an empty text.
                if (viewData.error.isNotEmpty()) {
                    Text(text = viewData.error, modifier = Modifier.padding(14.dp))
                } else if (state is UiState.Failure) {
                    Text(text = state.throwable.message ?: "", modifier = Modifier.padding(14.dp))
                }
            }
        }
    }
    LaunchedEffect(listState) {
        snapshotFlow {
            // The flag is true once the last visible item is within two of the end. With 50 tracks
            // there are 52 items (header, tracks, footer), so it turns true at index 50, the last
            // track. With nothing laid out, the index is -1 and the flag stays false. snapshotFlow
            // emits only when the flag changes, so the collector gets one value per arrival at the
            // end, not one per scroll frame.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 2
        }.collect(AutoLoadCollector(component, itemsState))
    }
}

/** One track: its number, title and artists; in selection mode a check box. */
@Composable
internal fun showTrack(
    song: SongDetail,
    index: Int,
    offset: Float,
    component: AlbumComponent,
    isPlaying: Boolean,
    select: MutableValue<Boolean>,
    onCheckedChange: (Boolean) -> Unit,
    onClick: () -> Unit,
    onEditClick: () -> Unit,
) {
    val checked by select.subscribeAsState()
    Row(
        modifier = Modifier.fillMaxWidth().clickableItem(onClick).padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A track without a positive track number shows its position instead: trackNumber 0 at
        // index 4 shows 5.
        Text(
            text = if (song.song.trackNumber > 0) song.song.trackNumber.toString() else "${index + 1}",
            modifier = Modifier.width(32.dp),
            style = MaterialTheme.typography.labelMedium
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(text = song.song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            Text(text = song.artistNames, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
        }
        // The isPlaying parameter decides whether the check box appears. Its checked value comes
        // from select, subscribed above, so a change to select redraws the box.
        if (isPlaying) {
            Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}
