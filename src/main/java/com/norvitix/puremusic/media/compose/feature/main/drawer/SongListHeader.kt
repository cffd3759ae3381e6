/*
 * Supplies the pieces the songs list puts around its rows: the action buttons, the title bars, the
 * header rows fed to the LazyColumn, and the scroll helpers used for letter jumps. Each function
 * reads LibraryScreen or SongListComponent state at call time and issues scroll or playback calls.
 * The only state held here is the sort menu's open flag. The header count that callers pass around
 * must match the rows that wideHeaderItems or portraitHeaderItems actually emit, because scroll
 * targets add that count to song positions.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.lyrics.EmptyView
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineShuffle24
import com.norvitix.puremusic.resources.strings.roundPlayArrow24
import com.norvitix.puremusic.resources.strings.roundSortByAlpha24
import com.norvitix.puremusic.resources.strings.song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** The songs header's actions: play all, play random, and the sort menu (the current order marked). */
@Composable
fun RowScope.TopBarActions(component: LibraryScreen) {
    val songs = component.folderList
    // Subscribing recomposes the buttons whenever the list changes, so their enabled flags track
    // whether it is empty.
    val state by songs.state.subscribeAsState()
    var sortOpen by remember { mutableStateOf(false) }
    // Starts at index 0 of the list in its current sort order.
    IconButton(onClick = { PlaybackController.playAt(state.items, 0, true) }, enabled = state.items.isNotEmpty()) {
        Icon(painterResource(Res.drawable.roundPlayArrow24), "play all")
    }
    // Hands off to the folder list's startPresenter; like play all, it is disabled while the list
    // is empty.
    IconButton(onClick = { songs.startPresenter() }, enabled = state.items.isNotEmpty()) {
        Icon(painterResource(Res.drawable.outlineShuffle24), "play random")
    }
    Box {
        IconButton(onClick = { sortOpen = true }) {
            Icon(painterResource(Res.drawable.roundSortByAlpha24), "sort")
        }
        DropdownMenu(expanded = sortOpen, onDismissRequest = { sortOpen = false }) {
            // Only the SortType entries of selectedItems become menu rows, and any other entries
            // are skipped. The row whose type equals songs.count is drawn in primary. Picking a
            // row closes the menu and then passes its type to selectIndex.
            for (type in songs.selectedItems.filterIsInstance<SortSpec.SortType>()) {
                DropdownMenuItem(
                    text = { Text(type.name, color = if (type.type == songs.count) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface) },
                    onClick = { sortOpen = false; songs.selectIndex(type.type) },
                )
            }
        }
    }
}

/** The wide layout's title bar over the list; a tap on the title scrolls back to the top. */
@Composable
fun ListOverlay(listState: LazyListState) {
    val scope = rememberCoroutineScope()
    // The title tap jumps without animation; scrollToItem suspends, so it runs in the remembered
    // scope.
    TitleBar(
        stringResource(Res.string.song),
        onBack = null,
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        topPadding = statusBarHeight(),
        onTitleClick = { scope.launch { listState.scrollToItem(0) } },
    )
}

/**
 * Draws nothing: the portrait layout puts its title bar in a Column above the list instead of
 * overlaying it.
 */
@Composable
fun PortraitListOverlay() {
}

/** The header rows after the fixed ones: the empty view while the library holds no song. */
fun headerItems(headerState: State<Boolean>): List<@Composable LazyItemScope.() -> Unit> =
    if (headerState.value) listOf({ EmptyView(Modifier.fillMaxWidth().semantics { contentDescription = "no songs" }) }) else emptyList()

/** The wide layout's header: [fixedCount] fixed rows (the actions row and a gap), then [headerItems]. */
fun LazyListScope.wideHeaderItems(
    listState: LazyListState,
    uiState: State<QueueComponent.Data>,
    scope: CoroutineScope,
    component: LibraryScreen,
    headerState: State<Boolean>,
    fixedCount: Int,
) {
    // The first fixed row holds the play, shuffle and sort actions.
    item { Row(Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) { TopBarActions(component) } }
    // With fixedCount 2 this adds one 4dp spacer, so the fixed rows number exactly fixedCount; a
    // fixedCount below 1 adds no spacer but still leaves the actions row.
    repeat(fixedCount - 1) { item { Spacer(Modifier.height(4.dp)) } }
    // headerItems is evaluated when the list is built; while headerState is true the empty view
    // adds one row, which is why the landscape locate handler adds headerItems(headerState).size.
    for (row in headerItems(headerState)) item(content = row)
}

fun LazyListScope.portraitHeaderItems() {
    // The portrait header is this single spacer, matching the headerCount of 1 that PortraitLayout
    // passes to SongList.
    item { Spacer(Modifier.height(4.dp)) }
}

/** Nothing to set up when the list is shown: the component keeps its own state. */
fun DisposableEffectScope.onListShown(
    component: LibraryComponent,
    listState: LazyListState,
    uiState: State<QueueComponent.Data>,
    scope: CoroutineScope,
    headerCount: Int,
    headerState: State<Boolean>,
): DisposableEffectResult = onDispose {}

/** Scrolls to the first song under the picked letter: its row after the header rows. */
fun scrollToLetter(listState: LazyListState, scope: CoroutineScope, component: SongListComponent, itemCount: Int) {
    // Returns early when no letter has been picked or findIndex finds no song for it.
    val position = component.letterPosition ?: return
    // itemCount minus the song count is the number of header rows; with 43 rows, 40 songs and
    // position 5, the target is row 8.
    scope.launch { listState.scrollToItem(itemCount - component.songs.value.size + position) }
}

/** Scrolls the list to the row at [index] (past the end: the last row). */
fun scrollToNewItem(listState: LazyListState, scope: CoroutineScope, component: SongListComponent, index: Int) {
    // The launch returns at once, and the scroll happens when the coroutine runs.
    scope.launch { listState.scrollToItem(index) }
}
