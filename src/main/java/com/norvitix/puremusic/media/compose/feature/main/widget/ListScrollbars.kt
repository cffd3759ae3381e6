/*
 * Two overlays for scrolling content: a vertical scrollbar bound to a LazyListState and a
 * scroll-to-top button bound to a LazyGridState. Each fills the enclosing box and aligns to the
 * end edge or the bottom-end corner, so callers place it over the list inside the same box. The
 * button is composed only while the grid's first visible item index is above zero. Tapping it
 * animates the grid back to item 0.
 */
package com.norvitix.puremusic.media.compose.feature.main.widget

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundKeyboardArrowDown24
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/** A vertical scrollbar for the list in [listState], along the end edge of the enclosing box. */
@Composable
fun ListScrollbar(listState: LazyListState, modifier: Modifier = Modifier) {
    // fillMaxSize together with CenterEnd puts the bar against the end edge, and fillMaxHeight
    // below stretches it over the full height.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.CenterEnd) {
        // The adapter is remembered for listState, so the thumb follows that list's scroll
        // position and size.
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(listState),
            modifier = Modifier.fillMaxHeight(),
        )
    }
}

/** Once the grid has scrolled past its first item, a button at the bottom end scrolls it back up. */
@Composable
fun ScrollToTopButton(gridState: LazyGridState, modifier: Modifier = Modifier) {
    // derivedStateOf makes readers recompose only when the Boolean flips, not on every scroll
    // offset; it is keyed on gridState, so a new state gets a new derivation.
    val scrolled by remember(gridState) { derivedStateOf { gridState.firstVisibleItemIndex > 0 } }
    if (scrolled) {
        // The scope belongs to the button's composition, and leaving composition cancels any
        // scroll it launched.
        val scope = rememberCoroutineScope()
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            // The click launches the animation in a coroutine, because animateScrollToItem
            // suspends.
            FloatingActionButton(
                onClick = { scope.launch { gridState.animateScrollToItem(0) } },
                modifier = Modifier.padding(end = 16.dp, bottom = 20.dp),
                containerColor = MaterialTheme.colorScheme.primaryContainer,
            ) {
                // The down-arrow icon, rotated 180 degrees, points up; it has no content
                // description.
                Icon(painterResource(Res.drawable.roundKeyboardArrowDown24), contentDescription = null, modifier = Modifier.rotate(180f))
            }
        }
    }
}
