package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.Placeholders as AppImages
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBottomBarPadding
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as SelectionBarHeight
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions as SelectionBottomBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarRow as SelectionTopBar
import my.nanihadesuka.compose.LazyColumnScrollbar
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings

/** Song list with a scrollbar, an optional letter index and the selection bars drawn over it. */
@Composable
fun SongList(
    component: SongListComponent,
    listState: LazyListState,
    modifier: Modifier,
    topPadding: Dp,
    extraTopPadding: Dp?,
    headerCount: Int,
    content: @Composable () -> Unit,
    header: LazyListScope.() -> Unit,
) {
    val showLetterIndex by component.showLetterIndex.subscribeAsState()
    var toastText by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val playingSong by component.playingSong.subscribeAsState()
    val songs by component.songs.subscribeAsState()
    val selection = component.selection
    val selected by selection.selected.subscribeAsState()
    val showScrollbar by component.showScrollbar.subscribeAsState()
    // Total rows in the LazyColumn: header rows plus one per song. With 3 header rows and 40
    // songs, itemCount is 43; letter scrolling gets this count.
    val itemCount = songs.size + headerCount

    Box(Modifier.fillMaxSize()) {
        val highlightedSong by component.highlightedSong.subscribeAsState()
        val placeholder = AppImages.albumPlaceholder
        // The 6.dp reserved on the list's end is also the start padding of each letter, so the
        // index column sits inside the space the list leaves free.
        val letterIndexPadding = if (showLetterIndex) 6.dp else 0.dp
        // The letter index and the list both start below this combined padding; the selection top
        // bar uses only topPadding.
        val listTopPadding = if (extraTopPadding != null) topPadding + extraTopPadding else topPadding

        LazyColumnScrollbar(
            state = listState,
            settings = rememberScrollbarSettings(showScrollbar),
        ) {
            LazyColumn(
                modifier = modifier,
                state = listState,
                contentPadding = PaddingValues(top = listTopPadding, end = letterIndexPadding),
            ) {
                header()
                items(songs) { song ->
                    SongItem(
                        song = song,
                        playing = song == playingSong,
                        highlighted = song == highlightedSong,
                        selection = selection,
                        selected = selected,
                        placeholder = placeholder,
                        onClick = { component.onSongClick(song) },
                    )
                }
            }
        }

        // derivedStateOf wraps the scroll flag so the effect below sees one stable state object;
        // remember keeps it across recompositions, so the LaunchedEffect keyed on it is not
        // restarted.
        val isScrolling = remember { derivedStateOf { listState.isScrollInProgress } }
        LaunchedEffect(isScrolling) {
            // snapshotFlow emits only when the scrolling flag changes, so the highlight is cleared
            // once when a scroll starts, not on every frame.
            snapshotFlow { isScrolling.value }.collect { scrolling ->
                if (scrolling && highlightedSong != null) {
                    // Any scroll, user or programmatic, drops the highlight; highlightedSong here
                    // is the value captured when the effect started, as the effect is keyed only
                    // on isScrolling.
                    component.clearHighlightedSong()
                }
            }
        }

        if (showLetterIndex) {
            val indexLetters by component.indexLetters.subscribeAsState()
            Column(
                Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = listTopPadding)
                    // Keeps taps between letters from reaching the list underneath.
                    .noRippleClickable {}
            ) {
                for (letter in indexLetters) {
                    Text(
                        letter,
                        Modifier
                            .noRippleClickable {
                                // Setting the text shows the centred letter overlay; nothing shown
                                // here resets it, so it stays until another letter replaces it.
                                toastText = letter
                                component.selectLetter(letter)
                                // The selected letter is passed to the component before the scroll
                                // so scrollToLetter can read it.
                                scrollToLetter(listState, scope, component, itemCount)
                            }
                            .padding(start = letterIndexPadding, top = 1.dp, bottom = 1.dp),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        // An empty string means no overlay; the text is only drawn when a letter has been tapped.
        if (toastText.isNotEmpty()) {
            // Remembered so the overlay colour object is not rebuilt on each recomposition.
            val toastBackground by remember { mutableStateOf(Color(0x44000000)) }
            Text(
                text = toastText,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(toastBackground)
                    .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 10.dp)
                    .align(Alignment.Center),
                color = Color.LightGray,
            )
        }

        // Caller content is drawn after the list and index so it sits above them, but below the
        // selection bars.
        content()

        // The background and empty click handler keep the list from showing through or receiving
        // taps under the top bar.
        SelectionTopBar(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .noRippleClickable {}
                .padding(start = 18.dp, top = topPadding, end = 18.dp, bottom = 0.dp)
                .height(SelectionBarHeight),
            component = selection,
        )

        // Bottom padding comes from the app's bottom bar inset so the selection bar is not hidden
        // behind it.
        SelectionBottomBar(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(bottom = LocalBottomBarPadding.current),
            component = selection,
            onAddToPlaylist = { component.addSelectionToPlaylist() },
            onDelete = { component.deleteSelection() },
        )
    }
}
