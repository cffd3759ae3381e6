package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect as LocateEventHandler
import com.norvitix.puremusic.media.compose.drivescan.Dismissable as LocateListener
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInset
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.media.compose.widget.TopBarHeight
import com.norvitix.puremusic.media.util.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val ItemSpacing = 8.dp
private val ItemIconSize = 45.dp
/**
 * Row height is the icon plus spacing above and below: 45dp + 8dp * 2 = 61dp.
 */
private val ItemHeight = ItemIconSize + ItemSpacing * 2f

@Composable
fun Controls(component: LibraryComponent) {
    if (ScreenUtil.isPortrait()) {
        // The portrait path needs the component to be a LibraryScreen; any other LibraryComponent
        // fails this cast.
        PortraitLayout(component as LibraryScreen)
    } else {
        LandscapeLayout(component)
    }
}

@Composable
private fun LandscapeLayout(component: LibraryComponent) {
    val uiState = component.state.subscribeAsState()
    val scope = rememberCoroutineScope()
    val headerState = (component as LibraryScreen).headerState.subscribeAsState()
    Box(Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()
        // Two extra items sit in front of the list content in this layout.
        SongList(
            component as LibraryScreen,
            listState,
            Modifier.fillMaxSize(),
            topInset(),
            TopBarHeight,
            2,
            { ListOverlay(listState) },
            { wideHeaderItems(listState, uiState, scope, component, headerState, 2) }
        )
        // Keyed on Unit, so this runs once when the layout enters composition, not on every
        // recomposition.
        DisposableEffect(Unit) {
            onListShown(component, listState, uiState, scope, 2, headerState)
        }
        LocateEventHandler((component as LibraryScreen).locateEvent, object : LocateListener {
            private val headerCount = 2

            override fun onLocate() {
                // The target index skips the header items and then the two leading items handed to
                // SongList, so locating lands on the right row.
                scrollToIndex(listState, scope, component as LibraryScreen, headerItems(headerState).size + headerCount)
            }
        })
    }
}

/**
 * Jumps to the item to scroll to when the list already shows its first item,
 * otherwise scrolls the list back to the top.
 */
private fun scrollToStartIfNeeded(
    listState: LazyListState,
    enabled: Boolean,
    scope: CoroutineScope,
    screen: LibraryScreen,
    offset: Int
) {
    // This requires at least one visible item, since first() throws on an empty visible list.
    // Jumping happens only when the list is at the top; otherwise the list just returns to the
    // top.
    if (enabled && listState.layoutInfo.visibleItemsInfo.first().index == 0) {
        scrollToIndex(listState, scope, screen, offset)
        return
    }
    // scrollToItem suspends, so it runs in the composition's scope.
    scope.launch {
        listState.scrollToItem(0, 0)
    }
}

fun scrollToIndex(listState: LazyListState, scope: CoroutineScope, screen: LibraryScreen, offset: Int) {
    val positionToScroll: Int = screen.positionToScroll
    // A negative position means there is nothing to locate, and the list is left where it is.
    if (positionToScroll >= 0) {
        scope.launch {
            // The offset turns a content position into a list index by counting the items in front
            // of the content.
            listState.scrollToItem(positionToScroll + offset, 0)
        }
    }
}

@Composable
private fun PortraitLayout(screen: LibraryScreen) {
    Column(Modifier.fillMaxSize().padding(top = topInset())) {
        TopBar("", actions = { TopBarActions(screen) }, elevation = 0.dp)
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        // One extra item sits in front of the list content in this layout.
        SongList(
            screen,
            listState,
            Modifier.fillMaxSize(),
            0.dp,
            null,
            1,
            { PortraitListOverlay() },
            { portraitHeaderItems() }
        )
        LocateEventHandler(screen.locateEvent, object : LocateListener {
            override fun onLocate() {
                // The 1 matches the single leading item given to SongList above.
                scrollToIndex(listState, scope, screen, 1)
            }
        })
    }
}
