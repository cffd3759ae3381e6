/*
 * Lays out a song queue in two full-size variants, QueueScreen and QueuePanel, each stacking a top
 * bar over a shared song list and overlaying a play button in the bottom-end corner. Both variants
 * hand the same component to SubscribedPanel, which subscribes to the component's state and
 * renders one row per entry in its songs list. The play buttons of both variants reach playAll on
 * the component through private handlers, while QueueScreen's top-bar icon calls navigateTo on the
 * component's rootComponent.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.defaultAudioArt
import com.norvitix.puremusic.media.compose.feature.main.song.item.SongListItem as SongRow
import com.norvitix.puremusic.media.compose.feature.queue.SongListComponent as ScreenComponent
import com.norvitix.puremusic.media.compose.common.Placeholders as AppPainters
import com.norvitix.puremusic.media.compose.common.clickableItem as appClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as withStatusBarPadding
import com.norvitix.puremusic.media.compose.lyrics.PanelContent as AppFloatingActionButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as SimpleTopBar
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import org.jetbrains.compose.resources.painterResource

@Composable
fun QueueScreen(component: ScreenComponent) {
    // The Box lets the play button be layered over the column and anchored with
    // align(Alignment.BottomEnd); because the column fills the whole Box, the button overlaps the
    // lowest visible rows instead of taking space of its own.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().withStatusBarPadding()) {
            // An empty string is passed as the first argument, and the trailing lambda supplies
            // the icon whose click goes to onBackClick.
            TopBar("", component.rootComponent, {
                Icon(
                    painterResource(Res.drawable.defaultAudioArt),
                    null,
                    Modifier.align(Alignment.CenterVertically)
                        .align(Alignment.CenterVertically)
                        .appClickable { onBackClick(component) },
                    MaterialTheme.colorScheme.onBackground
                )
            })
            SubscribedPanel(component)
        }

        // Although its handler is named onPreviousClick, this button ends in playAll, exactly as
        // the QueuePanel button does through onNextClick.
        FloatingActionButton(
            onClick = { onPreviousClick(component) },
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 20.dp),
            containerColor = MaterialTheme.colorScheme.primary
        ) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null)
        }
    }
}

@Composable
fun QueuePanel(component: ScreenComponent) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Here the status-bar offset comes from explicit top padding of statusBarHeight(), where
        // QueueScreen uses the withStatusBarPadding modifier.
        Column(modifier = Modifier.fillMaxSize().padding(top = statusBarHeight())) {
            SimpleTopBar("", {})
            SubscribedPanel(component)
        }

        AppFloatingActionButton(
            onClick = { onNextClick(component) },
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 20.dp),
            containerColor = MaterialTheme.colorScheme.primary
        ) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null)
        }
    }
}

/**
 * Back navigation is delegated to the root component's navigateTo, called with no arguments.
 */
private fun onBackClick(component: ScreenComponent) {
    component.rootComponent.navigateTo()
}

private fun onPreviousClick(component: ScreenComponent) {
    component.playAll()
}

private fun onNextClick(component: ScreenComponent) {
    component.playAll()
}

@Composable
private fun SubscribedPanel(component: ScreenComponent) {
    // subscribeAsState turns the component's state value into Compose state, so the list
    // recomposes whenever the component publishes a new songs list.
    val state by component.state.subscribeAsState()
    // rememberLazyListState keeps the scroll position across recompositions of this panel.
    val listState = rememberLazyListState()
    // The placeholder is obtained once per composition and shared by every row rather than being
    // requested per item.
    val placeholder = AppPainters.songPlaceholder()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // itemsIndexed passes each row its position in state.songs; with no key given, rows are
        // identified by that position.
        itemsIndexed(state.songs) { index, song ->
            SongRow(
                song,
                song.song.title,
                component.rootComponent,
                placeholder,
                component.scope,
                0.dp,
                { song },
                true,
                {}
            ) {
                // starts playback of the whole list at the tapped position
                state.songs to index
            }
        }
    }
}
