/*
 * Renders a PanelComponent's FolderComponent through FolderListScreen.ScrollableLayout, passing
 * its router, uiState, folders and loading state. The layout gives back a scrollable state, which
 * the tab built inside it uses. The tab shows FolderListScreen.Screen for the same router, and
 * selecting it animates the list or grid back to the top.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.norvitix.puremusic.media.compose.lyrics.TabItems
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.artists
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

@Composable
fun Screen(
    component: PanelComponent
) {
    val viewModel = component.viewModel
    FolderListScreen.ScrollableLayout(
        viewModel,
        viewModel.router,
        viewModel.uiState,
        viewModel.folders,
        viewModel.loading,
        { contentPadding, scrollableState ->
            val composeScope = rememberCoroutineScope()
            // The title comes from the artists string resource, so it follows the current locale.
            val title = stringResource(Res.string.artists)
            TabItems.IconTab(
                text = title,
                component.config,
                content = {
                    FolderListScreen.Screen(
                        viewModel.router
                    )
                },
                onTabSelect = {
                    // Scrolls the content back to the first item.
                    composeScope.launch {
                        // Each state type declares its own animateScrollToItem, so each needs its
                        // own branch; any other scrollable state matches neither branch and
                        // selecting the tab does nothing.
                        when (scrollableState) {
                            is LazyListState -> {
                                // Index 0 is the first item, so selecting an already scrolled tab
                                // animates it back to the top.
                                scrollableState.animateScrollToItem(0)
                            }

                            is LazyGridState -> {
                                scrollableState.animateScrollToItem(0)
                            }
                        }
                    }
                }
            )
        }
    )
}
