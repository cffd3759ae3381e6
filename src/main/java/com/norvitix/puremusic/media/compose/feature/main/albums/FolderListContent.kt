/*
 * Composable albums screen: a title bar above a body fed by the folder component's view data,
 * folders, title and refreshing state. The saved grid column count decides whether a grid or a
 * list scroll state is created. Clicking the title animates that state back to the first item.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topContentPadding
import com.norvitix.puremusic.media.settings2.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

@Composable
fun FolderListContent(
    context: DelegatingComponentContext,
) {
    val selectedState = context.folderList
    // Read from settings only once per composition, defaulting to 2. The body receives both this
    // state and the "grid_album_count" key alongside it.
    val gridAlbumCount = remember {
        mutableStateOf(AppSettings.getIntSetting("grid_album_count", 2))
    }

    // A count of 2 or more gives a LazyGridState and 1 or less gives a LazyListState. The variable
    // is typed as ScrollableState, so scrollToSelected must test the concrete type.
    val gridState: ScrollableState = if (gridAlbumCount.value > 1) {
        rememberLazyGridState()
    } else {
        rememberLazyListState()
    }
    val scope = rememberCoroutineScope()
    // Pads the top by the status bar height so the title bar is not drawn beneath it.
    Column(modifier = Modifier.fillMaxSize().padding(top = topContentPadding())) {
        TitleBar(
            title = stringResource(Res.string.albums),
            root = context.rootComponent,
            onTitleClick = {
                scrollToSelected(scope, gridState)
            }
        )
        FolderListContentBody(
            context.rootComponent,
            selectedState,
            selectedState.viewData,
            selectedState.folders,
            selectedState.title,
            selectedState.refreshing,
            Modifier.fillMaxSize(),
            gridState,
            gridAlbumCount,
            0.dp,
            null,
            "grid_album_count",
            ::onLayoutChanged,
            ::onScrollChanged,
        )
    }
}

/**
 * The animation runs in the composition's coroutine scope. Any ScrollableState that is neither a
 * grid nor a list state is ignored.
 */
private fun scrollToSelected(scope: CoroutineScope, gridState: ScrollableState) {
    scope.launch {
        if (gridState is LazyGridState) {
            // 使用动画滚动到第 0 项
            gridState.animateScrollToItem(0)
        } else if (gridState is LazyListState) {
            gridState.animateScrollToItem(0)
        }
    }
}


/**
 * An empty callback handed to the body, so nothing happens on this event.
 */
private fun onScrollChanged(scope: LazyGridScope) {

}

private fun onLayoutChanged(scope: LazyListScope) {

}
