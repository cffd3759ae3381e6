/*
 * Builds the playlist screen. PlaylistScreen passes the component's root, state and expanded flag,
 * and the component itself, into PlaylistListScaffold, along with a header lambda that renders
 * PlaylistScaffold for the scroll state the scaffold supplies. The header is an IconTab with the
 * playlists title. Its action icon opens the playlist detail slot through the component, and a
 * double-click launches an animated scroll back to the first item.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.lyrics.IconTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add
import com.norvitix.puremusic.resources.strings.artTwelveSidedCookie as ic_art_twelve_sided_cookie
import com.norvitix.puremusic.resources.strings.playlists
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun PlaylistScreen(component: PlaylistComponent) {
    // remember keeps the same MutableValue across recompositions; it starts empty and nothing in
    // this file adds to it.
    val state = remember { MutableValue(emptyList<PlaylistEntity>()) }
    PlaylistListScaffold(
        { _, scrollState ->
            PlaylistScaffold(component, scrollState)
        },
        component.rootComponent,
        component.state,
        state,
        component.expanded,
        component,
    )
}

@Composable
private fun PlaylistScaffold(
    component: PlaylistComponent,
    shuffleGrid: ScrollableState
) {
    // The scope is bound to this composable's place in the composition, so a running scroll
    // animation is cancelled when the header leaves it.
    val coroutineScope = rememberCoroutineScope()
    IconTab(
        title = stringResource(Res.string.playlists),
        rootComponent = component.rootComponent,
        actionIcon = {
            PlaylistPanel(
                component = component
            )
        },
        mediumTopAppBarHeight = 0.dp,
        onDoubleClick = {
            collectStates(
                coroutineScope,
                shuffleGrid
            )
        }
    )
}

@Composable
private fun PlaylistPanel(component: PlaylistComponent) {
    // debouncedClickable comes before padding in the chain, so the 8dp padding is part of the
    // touch target.
    Icon(
        painter = painterResource(Res.drawable.ic_art_twelve_sided_cookie),
        contentDescription = stringResource(Res.string.add),
        tint = MaterialTheme.colorScheme.o,
        modifier = Modifier
            .debouncedClickable {
                openPlaylistDetail(component)
            }
            .padding(8.dp)
    )
}

// Scrolls the list or grid back to its first item.
private fun collectStates(coroutineScope: CoroutineScope, scrollableState: ScrollableState) {
    // animateScrollToItem suspends, so it runs in a coroutine launched from the remembered scope.
    coroutineScope.launch {
        // Only LazyListState and LazyGridState are matched; any other ScrollableState falls
        // through, and the coroutine ends without scrolling.
        when (scrollableState) {
            is LazyListState -> {
                scrollableState.animateScrollToItem(0)
            }
            is LazyGridState -> {
                scrollableState.animateScrollToItem(0)
            }
        }
    }
}

private fun openPlaylistDetail(component: PlaylistComponent) {
    // Calls navigateToDetail, which puts a Config holding the new-playlist title and this
    // component's playlistId into the slot.
    component.navigateToDetail()
}
