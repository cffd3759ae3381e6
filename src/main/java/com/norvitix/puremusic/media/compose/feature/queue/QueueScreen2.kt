/*
 * Two composable screens build one layout: a top bar and the queue list stacked in a column, with
 * a floating button overlaid at the bottom end of a full-size box. Content titles the bar with the
 * play_queue string and adds a close icon that navigates through rootComponent. EmptyState uses an
 * empty title and a back icon. Both floating buttons end in component.reload(). QueueList
 * subscribes to component.tracks, so both screens redraw whenever that value changes.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.Icons
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as topBarInsetsPadding
import com.norvitix.puremusic.media.compose.feature.main.song.item.SongListItem as SongItem
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBottomBarPadding
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalContentBottomPadding
import com.norvitix.puremusic.media.compose.lyrics.PanelContent as FloatingButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundClose24 as ic_close
import com.norvitix.puremusic.resources.strings.playQueue as play_queue
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** Queue screen: a titled top bar with a close icon, the queue list and a floating button that reloads it. */
@Composable
fun Content(component: QueueComponent) {
    Box(Modifier.fillMaxSize()) {
        // The inset padding applies only to the column, so the floating button is placed against
        // the full box rather than the padded area.
        Column(Modifier.fillMaxSize().topBarInsetsPadding()) {
            TopBar(
                stringResource(Res.string.play_queue),
                component.rootComponent,
                actions = {
                    Icon(
                        painterResource(Res.drawable.ic_close),
                        null,
                        tint = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .align(Alignment.CenterVertically)
                            .debouncedClickable { onBack(component) }
                    )
                }
            )
            // The list fills the space left under the top bar, because the column stacks the bar
            // first.
            QueueList(component)
        }
        // Bottom padding is 20.dp plus LocalBottomBarPadding.current; with 24.dp of bar padding
        // the button sits 44.dp from the bottom edge.
        FloatingButton(
            onClick = { onReload(component) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 20.dp + LocalBottomBarPadding.current),
            containerColor = MaterialTheme.colorScheme.primary
        ) {
            Icon(Icons.reloadIcon(), null)
        }
    }
}

/**
 * Mirrors Content, with different top padding, title and bar icon, and onRetry in place of
 * onReload.
 */
@Composable
fun EmptyState(component: QueueComponent) {
    Box(Modifier.fillMaxSize()) {
        // Pads the top by statusBarHeight() instead of the topBarInsetsPadding used by Content.
        Column(Modifier.fillMaxSize().padding(top = statusBarHeight())) {
            TopBar(
                "",
                component.rootComponent,
                actions = {
                    Icon(Icons.back(), null)
                }
            )
            QueueList(component)
        }
        FloatingButton(
            onClick = { onRetry(component) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 20.dp + LocalBottomBarPadding.current),
            containerColor = MaterialTheme.colorScheme.primary
        ) {
            Icon(Icons.reloadIcon(), null)
        }
    }
}

@Composable
private fun QueueList(model: QueueComponent) {
    // subscribeAsState turns the tracks value into Compose state, so each new queue recomposes the
    // list.
    val queueValue by model.tracks.subscribeAsState()
    // Remembered, so the scroll position survives recompositions caused by queue updates.
    val scrollState = rememberLazyListState()
    // Loaded once per composition and shared by every row.
    val placeholder = Icons.defaultCover()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = scrollState,
        contentPadding = PaddingValues(bottom = LocalContentBottomPadding.current)
    ) {
        // The index is captured per row so that a click can pair it with the queue.
        itemsIndexed(queueValue) { index, song ->
            SongItem(
                song,
                song.song.title,
                model.rootComponent,
                placeholder,
                model.scope,
                0.dp,
                { song },
                true,
                {},
                // Reads the current queue at click time and starts playback at this position.
                { queueValue to index }
            )
        }
    }
}

/**
 * Calls navigateTo() with no arguments.
 */
private fun onBack(component: QueueComponent) {
    component.rootComponent.navigateTo()
}

/**
 * Same action as onReload; both just ask the component to reload.
 */
private fun onRetry(component: QueueComponent) {
    component.reload()
}

private fun onReload(component: QueueComponent) {
    component.reload()
}
