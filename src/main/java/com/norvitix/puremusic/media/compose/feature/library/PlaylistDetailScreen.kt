/*
 * Draws a playlist's page from PlaylistDetailComponent: a title bar with search, song order and
 * play buttons, an optional search field, the song list with a selection bar, and the selection's
 * actions below it. The component's Decompose values drive the page, and a listener effect scrolls
 * to the playing song. Selection state comes from the component's getUiState, whose per-row flags
 * back the check boxes. Rows ask for the next page only while the last load left more.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect
import com.norvitix.puremusic.media.compose.feature.main.drawer.MenuIconButton
import com.norvitix.puremusic.media.compose.feature.main.song.item.SongListItem
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineFavoriteBorder24 as baseline_favorite_border_24
import com.norvitix.puremusic.resources.strings.roundSearch24
import com.norvitix.puremusic.resources.strings.roundDateRange24
import com.norvitix.puremusic.media.compose.feature.main.playlist.openPlaylistOrder
import kotlinx.coroutines.GlobalScope
import org.jetbrains.compose.resources.painterResource

/**
 * A playlist's page (local or a server's): its name over its songs, with search, play in order
 * and play shuffled; a tap on a song plays the list from it, the end of the list loads the next page.
 */
@Composable
fun PlaylistDetailScreen(component: PlaylistDetailComponent) {
    val state by component.viewState.subscribeAsState()
    val searchVisible by component.searchVisible.subscribeAsState()
    // Shared by the list and ScrollToPlayingListener, so the listener scrolls the same list that
    // is drawn.
    val listState = rememberLazyListState()
    // Locate: the scroll-to-playing event scrolls the list to the playing song's row (ScrollToPlayingListener).
    ListenerEffect(component.navigator, ScrollToPlayingListener(component, rememberCoroutineScope(), listState))
    Column(Modifier.fillMaxSize().screenInsetsPadding()) {
        // The page opens with the name it was opened with; a rename replaces it.
        TitleBar(state.name.ifEmpty { component.name }, component.host, actions = {
            if (component.searchable) {
                // Only for a searchable playlist; a tap flips the search field's visibility.
                Icon(
                    painterResource(Res.drawable.roundSearch24), null,
                    Modifier.align(Alignment.CenterVertically).padding(end = 12.dp)
                        .clickableItem { component.setSearchVisible(!searchVisible) },
                    MaterialTheme.colorScheme.onBackground
                )
            }
            // A local playlist's own order: the song order page (its OK reloads this page).
            if (!component.isEditing) {
                Icon(
                    painterResource(Res.drawable.roundDateRange24), "order",
                    Modifier.align(Alignment.CenterVertically).padding(end = 12.dp)
                        .clickableItem { component.host.openPlaylistOrder(component.itemId) },
                    MaterialTheme.colorScheme.onBackground
                )
            }
            PlayQueueButtons(component)
        })
        if (searchVisible) {
            val query by component.searchState.subscribeAsState()
            // Each keystroke writes straight to searchState; the keyboard's search action calls
            // submitSearch.
            TextField(
                value = query,
                onValueChange = { component.searchState.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp),
                placeholder = PlaylistContent.placeholderContent,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { component.submitSearch() })
            )
        }
        // Made once here and shared by every row.
        val placeholder = Placeholders.songPlaceholder()
        // A long press starts the selection: a box per row, then add to a playlist or to the queue.
        val selection = component.getUiState()
        // Read as a State so both the rows and ToggleOrPlayAction see the current selection mode.
        val selecting = selection.selecting.subscribeAsState()
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
            // The list's first item (a song's row is its index + 1, as ScrollToPlayingListener scrolls).
            item { SelectionBar(selection) }
            itemsIndexed(state.songs) { index, entry ->
                val song = entry.song ?: return@itemsIndexed
                // Each row's song menu, with "remove from playlist" (VClosure15's compiled row menu).
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        // The tapped song plays from its place in playableSongs, which can differ
                        // from the row index when some entries have no song.
                        SongListItem(
                            song, song.song.title, component.host, placeholder, GlobalScope, 0.dp, { song }, !selecting.value, StartEditingAction(selection, index)
                        ) { state.playableSongs to state.playableSongs.indexOf(song) }
                    }
                    // While selecting, each row shows its own flag from state.selects, read by the
                    // row index; otherwise the row's menu button opens with a PlaylistMenuListener
                    // for this entry.
                    if (selecting.value) Checkbox(state.selects[index].subscribeAsState().value, { ToggleOrPlayAction(selection, index, component, selecting)() })
                    else MenuIconButton(
                        painterResource(Res.drawable.baseline_favorite_border_24), { song }, component.host, GlobalScope,
                        component.isEditing, PlaylistMenuListener(component, entry)
                    )
                }
                // The last row asks for the next page while the server says there is one.
                val more = state.loadMoreState
                // Unlike DrawSongList, this checks that the load state is Idle with more pages,
                // and keying on the size asks once per size while the row stays composed.
                if (index == state.songs.lastIndex && more is UiState.Idle && more.hasMore) {
                    LaunchedEffect(state.songs.size) { component.loadNextPage() }
                }
            }
        }
        // Sits under the list; its two actions add the selected songs to a playlist or to the
        // queue.
        SelectionBarActions(Modifier, selection, { component.addSelectedToPlaylist() }, { component.addSelectedToQueue() })
    }
}

/**
 * isSelectionMode reads the current value of a selection flag such as the one from
 * selection.selecting.
 */
object PlaylistDetailScreen {
    /** The rows show check boxes while the selection state is on. */
    fun isSelectionMode(state: State<Boolean>): Boolean = state.value
}
