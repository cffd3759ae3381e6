/*
 * Shows the library tab as a full-size column below the top bar, with a titled header whose back
 * action goes to the component and the component's song list underneath. One remembered list state
 * is shared by the list and by a scroll-event listener, so each scroll request moves the list that
 * is on screen.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.song
import com.norvitix.puremusic.media.compose.common.EventListener
import com.norvitix.puremusic.media.compose.common.bindListener
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topBarPadding
import com.norvitix.puremusic.media.compose.widget.TitleBar as ScreenTitle
import org.jetbrains.compose.resources.stringResource

/**
 * Library tab screen for main screen.
 */
@Composable
fun LibraryScreen(component: LibraryComponent) {
    val songList = component.songList

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = topBarPadding())
    ) {
        ScreenTitle(stringResource(Res.string.song), component.onBack)

        // Remembered, so the scroll position survives recomposition and stays the same object the
        // listener later scrolls.
        val listState = rememberLazyListState()
        SongList(songList, listState, Modifier.fillMaxSize(), 0.dp, null, 1, {}, {})

        // The scope belongs to this composition, so work launched for scrolling is tied to this
        // screen's lifetime.
        val scope = rememberCoroutineScope()
        // Because this is a delegated local, every read inside onEvent calls getValue and sees the
        // latest item count, not the count from the first composition.
        val items by songList.items.subscribeAsState()
        // Scrolls the list when the component reports a new item.
        bindListener(songList.scrollEvents, object : EventListener {
            override fun onEvent() {
                // Passes one more than the current count, so with 10 items the call receives 11.
                scrollToNewItem(listState, scope, songList, items.size + 1)
            }
        })
    }
}
