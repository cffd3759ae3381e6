/*
 * The playlists tab of the main screen. PlaylistListScreen takes the host's playlist component and
 * passes its pieces to PlaylistListScaffold, with PlaylistListTop as the top bar. The top bar
 * holds shuffle and new-playlist icons and, when the component lists folders, chips that switch
 * the listing between the library and a folder. The scaffold draws the component's view data as a
 * lazy list and asks the component for more rows when the last row shows. It also draws the
 * component's slot child after the list.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.main.addtoplaylist.RootContent
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_new_playlist
import com.norvitix.puremusic.resources.strings.baselineAdd24
import com.norvitix.puremusic.resources.strings.local_device
import com.norvitix.puremusic.resources.strings.outlineMoreVert24
import com.norvitix.puremusic.resources.strings.outlineShuffle24
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.shuffle
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** The main screen's playlists tab ([PlaylistScreenHost]'s [FolderListComponent]). */
object PlaylistComposables {
    @Composable
    fun PlaylistListScreen(component: ComponentContext) {
        // The context must be a PlaylistScreenHost; any other type makes the cast throw
        // ClassCastException.
        val list = (component as PlaylistScreenHost).playlistComponent
        // The selection value is a fresh empty list held by remember, so it lasts across
        // recompositions.
        PlaylistListScaffold(
            { _, _ -> PlaylistListTop(list) },
            list.rootComponent,
            list.uiState,
            remember { MutableValue(emptyList<PlaylistEntity>()) },
            list.actionsVisible,
            list,
        )
    }
}

/**
 * The tab's title row: "playlists", play a random playlist, new playlist; with several server
 * drives, one chip for the library's playlists and one per drive.
 */
@Composable
private fun PlaylistListTop(list: FolderListComponent) {
    val folders by list.folders.subscribeAsState()
    // The picked chip lives only in this composable: null means the library chip, otherwise it
    // holds a folder id. It starts at null whenever the row enters composition, whatever the
    // component holds.
    val picked = remember { mutableStateOf<Long?>(null) }
    Column {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
            Text(
                stringResource(Res.string.playlists), Modifier.weight(1f).align(Alignment.CenterVertically),
                style = MaterialTheme.typography.titleLarge
            )
            Icon(
                painterResource(Res.drawable.outlineShuffle24), stringResource(Res.string.shuffle),
                Modifier.align(Alignment.CenterVertically).padding(end = 16.dp).clickableItem { list.clearSelection() },
                MaterialTheme.colorScheme.onBackground
            )
            Icon(
                painterResource(Res.drawable.baselineAdd24), stringResource(Res.string.action_new_playlist),
                Modifier.align(Alignment.CenterVertically).clickableItem { list.fabClick() },
                MaterialTheme.colorScheme.onBackground
            )
        }
        // Chips show only when there is at least one folder. Picking a chip sets picked first and
        // then calls switchFolder: true with the folder for a drive, false with null for the
        // library.
        if (folders.isNotEmpty()) {
            Row(Modifier.padding(horizontal = 16.dp)) {
                FilterChip(picked.value == null, { picked.value = null; list.switchFolder(false, null) },
                    { Text(stringResource(Res.string.local_device)) }, Modifier.padding(end = 8.dp))
                folders.forEach { folder ->
                    FilterChip(picked.value == folder.id, { picked.value = folder.id; list.switchFolder(true, folder) },
                        { Text(folder.title) }, Modifier.padding(end = 8.dp))
                }
            }
        }
    }
}

/**
 * A list of playlists under [topBar]: each row shows the name and song count, a tap opens the
 * playlist, the menu icon opens its menu; the end of the list loads the next page; the "new
 * playlist" sheet shows while the component's slot holds it.
 */
@Composable
fun PlaylistListScaffold(
    topBar: @Composable (Modifier, ScrollableState) -> Unit,
    root: RootComponent,
    state: Value<PlaylistComponent.ViewData>,
    selected: MutableValue<List<PlaylistEntity>>,
    expanded: MutableValue<Boolean>,
    component: AbsPlaylistListComponent,
) {
    val viewData by state.subscribeAsState()
    val listState = rememberLazyListState()
    // These are remembered per component, so rows get the same click objects on every
    // recomposition.
    val onClick = remember(component) { PlaylistClickLambda(component) }
    val onMenu = remember(component) { PlaylistMenuLambda(component) }
    Column(Modifier.fillMaxSize()) {
        // The top bar gets the list's state, so it can follow the list's scrolling.
        topBar(Modifier, listState)
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            itemsIndexed(viewData.playLists) { index, wrapper ->
                val playlist = wrapper.playlistEntity
                // clickableItem comes before padding, so the whole row, padding included, takes
                // the tap.
                Row(
                    Modifier.fillMaxWidth().clickableItem { onClick(playlist) }
                        .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(playlist.playlistName, style = MaterialTheme.typography.bodyLarge)
                        Text(
                            "${wrapper.songCount}", style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Icon(
                        painterResource(Res.drawable.outlineMoreVert24), null,
                        Modifier.align(Alignment.CenterVertically).clickableItem { onMenu(playlist) },
                        MaterialTheme.colorScheme.onBackground
                    )
                }
                // The last row asks for the next page while the store says there is one.
                val more = viewData.loadMoreState
                // The effect is keyed on the list size, so it runs once per size. With 20 rows,
                // row 19 calls refresh; when the list grows to 40, row 39 runs it again under the
                // new key. While the last row stays composed at the same size, refresh isn't
                // called again.
                if (index == viewData.playLists.lastIndex && more is UiState.Idle && more.hasMore) {
                    LaunchedEffect(viewData.playLists.size) { component.refresh() }
                }
            }
        }
    }
    // While the slot holds a child, RootContent draws it after the list; an empty slot draws
    // nothing.
    val sheet by component.childSlot.subscribeAsState()
    sheet.child?.instance?.let { RootContent(it) }
}
