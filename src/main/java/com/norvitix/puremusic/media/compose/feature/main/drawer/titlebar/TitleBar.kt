package com.norvitix.puremusic.media.compose.feature.main.drawer.titlebar

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect
import com.norvitix.puremusic.media.compose.feature.main.drawer.MainChildContext
import com.norvitix.puremusic.media.compose.feature.main.drawer.MenuIconButton
import com.norvitix.puremusic.media.compose.lyrics.EmptyView
import com.norvitix.puremusic.media.compose.lyrics.SelectionBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineMoreVert24
import com.norvitix.puremusic.resources.strings.outlineShuffle24
import com.norvitix.puremusic.resources.strings.roundPlayArrow24
import com.norvitix.puremusic.resources.strings.roundSortByAlpha24
import com.norvitix.puremusic.resources.strings.song
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import kotlinx.coroutines.launch

/**
 * The Song tab: every song of the library in the chosen sort order (the sort menu), play all, play
 * random, a tap plays from that row, a long press starts a selection (the selection bars: range,
 * select all, add to the queue), each row's song menu (the library's songs get the whole menu:
 * refresh tag, charset, hide), the playing song located on the scroll-to-playing event; an empty
 * library shows the empty view.
 */
@Composable
fun titleBar(component: ComponentContext) {
    val songs = (component as MainChildContext).folderList
    val state by songs.state.subscribeAsState()
    val selecting by songs.context.selecting.subscribeAsState()
    var sortOpen by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Locate: the scroll-to-playing event (the mini player's long press) reaches the page's pager,
    // which scrolls the list to the playing song's row.
    ListenerEffect(songs.pager) {
        val index = songs.selectedIndex
        if (index >= 0) scope.launch { listState.scrollToItem(index) }
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(Res.string.song), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            IconButton(onClick = { PlaybackController.playAt(state.items, 0, true) }, enabled = state.items.isNotEmpty()) {
                Icon(painterResource(Res.drawable.roundPlayArrow24), "play all")
            }
            IconButton(onClick = { songs.startPresenter() }, enabled = state.items.isNotEmpty()) {
                Icon(painterResource(Res.drawable.outlineShuffle24), "play random")
            }
            Box {
                IconButton(onClick = { sortOpen = true }) {
                    Icon(painterResource(Res.drawable.roundSortByAlpha24), "sort")
                }
                DropdownMenu(expanded = sortOpen, onDismissRequest = { sortOpen = false }) {
                    for (type in songs.selectedItems.filterIsInstance<SortSpec.SortType>()) {
                        DropdownMenuItem(
                            text = { Text(type.name, color = if (type.type == songs.count) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface) },
                            onClick = { sortOpen = false; songs.selectIndex(type.type) },
                        )
                    }
                }
            }
        }
        SelectionBar(songs.context)
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (state.items.isEmpty() && state.state is UiState.Idle) {
                EmptyView(Modifier.align(Alignment.Center))
            }
            LazyColumn(Modifier.fillMaxSize(), state = listState) {
                itemsIndexed(state.items) { index, song ->
                    val checked by state.selected[index].subscribeAsState()
                    Row(
                        Modifier.fillMaxWidth()
                            .combinedClickable(
                                onLongClick = { if (!selecting) songs.context.startEditing(index) },
                                onClick = {
                                    if (selecting) songs.context.toggleItem(index)
                                    else PlaybackController.playFromQueue(state.items, index, true)
                                },
                            )
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(song.song.title, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
                        if (selecting) Checkbox(checked, onCheckedChange = { songs.context.toggleItem(index) })
                        else MenuIconButton(painterResource(Res.drawable.outlineMoreVert24), { song }, songs.rootComponent, scope, false)
                    }
                }
            }
        }
        SelectionBarActions(Modifier, songs.context, onAddToPlaylist = {}, onAddToQueue = { songs.stopPresenter() })
    }
}
