/*
 * Renders a cache settings screen as one lazy list: folder rows, a summary row with the total
 * duration, then one row per cached entry, with a letter index on the right edge that jumps into
 * the entries. CacheSettings, and AdaptiveScreenContent on Android, stack a top bar above the
 * list. On other platforms AdaptiveScreenContent puts the title bar inside the list as its first
 * item and overlays a scrollbar. Both feed CacheContent, which subscribes to the component's
 * folders, cacheState and indexLetters. Where a scroll-to-top listener is set on the component, it
 * lives only while the composable is in composition.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cache_settings
import com.norvitix.puremusic.resources.strings.cache_total
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.media.compose.feature.main.widget.ListScrollbar
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItemView
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalBottomPadding
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInsetHeight
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as topInsetPadding
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.media.compose.widget.TopBarHeight
import com.norvitix.puremusic.media.util.PlatformUtils
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// ==================== UI 组件 ====================

@Composable
fun CacheSettings(
    component: ICacheComponent
) {
    Column(modifier = Modifier.topInsetPadding()) {

        // The title is empty and the icon slot gets an empty lambda, so this bar shows no back
        // icon.
        TopBar("", component.rootComponent, {})

        val listState = rememberLazyListState()
        // With no header, zero top padding and a null bar height, the letter index starts at the
        // top of the list and jumps skip only the folders and the summary row.
        CacheContent(component, listState, 0, 0.dp, null) { }

        val coroutineScope = rememberCoroutineScope()
        // Keyed on Unit, the listener is set once per entry into composition. onDispose clears it,
        // so the component cannot launch into a scope that Compose cancelled when the screen left.
        DisposableEffect(Unit) {
            component.setScrollToTopListener {
                coroutineScope.launch {
                    // Index 0 is the first folder here, because no header item is added.
                    listState.scrollToItem(0)
                }
            }
            onDispose {
                component.setScrollToTopListener(null)
            }
        }
    }
}

@Composable
fun AdaptiveScreenContent(
    component: ICacheComponent
) {
    // On Android the bar sits above the list, below the status bar height. Other platforms overlay
    // the list in a Box and scroll the title with it.
    if (PlatformUtils.isAndroid()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = topInsetHeight())
        ) {
            TopBar("", component.rootComponent, {
                Icon(
                    painter = painterResource(Res.drawable.ic_back),
                    contentDescription = null,
                    modifier = Modifier
                        .debouncedClickable { component.rootComponent.onBack() }
                        .padding(6.dp),
                    tint = MaterialTheme.typography.titleMedium.color
                )
            }, 6.dp)

            val listState = rememberLazyListState()
            CacheContent(component, listState, 0, 0.dp, null) { }
        }
    } else {
        Box(modifier = Modifier.fillMaxWidth()) {
            val listState = rememberLazyListState()
            // The title bar is the first list item here, so index jumps skip one extra item
            CacheContent(component, listState, 1, topInsetHeight(), TopBarHeight) {
                item {
                    TitleBar(
                        stringResource(Res.string.cache_settings),
                        {
                            Icon(
                                painter = painterResource(Res.drawable.ic_back),
                                contentDescription = null,
                                modifier = Modifier
                                    .debouncedClickable { component.rootComponent.onBack() }
                                    .padding(6.dp),
                                tint = MaterialTheme.typography.titleMedium.color
                            )
                        },
                        horizontalPadding = 6.dp
                    )
                }
            }

            val coroutineScope = rememberCoroutineScope()
            DisposableEffect(Unit) {
                component.setScrollToTopListener {
                    coroutineScope.launch {
                        // Index 0 is the title bar item in this branch, so this returns to the
                        // very top, header included.
                        listState.scrollToItem(0)
                    }
                }
                onDispose {
                    component.setScrollToTopListener(null)
                }
            }

            // It is drawn after the list in the same Box, so it sits on top and follows the same
            // listState.
            ListScrollbar(listState)
        }
    }
}

// ==================== 辅助组件 ====================

@Composable
private fun CacheContent(
    component: ICacheComponent,
    listState: LazyListState,
    headerItemCount: Int,
    topPadding: Dp,
    topBarHeight: Dp?,
    header: LazyListScope.() -> Unit
) {
    // Each new cacheState value recomposes the summary row and the entry rows.
    val cacheState = component.cacheState.subscribeAsState()

    Box {
        val folders = component.folders.subscribeAsState()

        // The bottom padding comes from the composition local, and the top padding is whatever the
        // caller passed.
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(top = topPadding, bottom = LocalBottomPadding.current)
        ) {
            header()

            items(folders.value) { folder ->
                FolderItemView(folder, component.rootComponent, component, OpenFolderAction(component, folder))
            }

            item {
                // The sum is recomputed each time this item composes. With no entries it is zero.
                val total = cacheState.value.items.sumOf { it.duration }
                CacheItemRow(
                    stringResource(Res.string.cache_total),
                    DurationFormatter.format(total) + " /",
                    { component.onHeaderClick() }
                )
            }

            // Entry i sits at list index headerItemCount + folders + 1 + i, because the summary
            // row comes before the entries.
            items(cacheState.value.items) { cacheItem ->
                CacheItemRow(
                    cacheItem.name,
                    DurationFormatter.format(cacheItem.duration) + "  " + cacheItem.path,
                    OpenEntryAction(component, cacheItem)
                )
            }
        }

        // For example, 24dp of top padding plus a 56dp bar starts the letters 80dp down. With a
        // null bar height only the top padding applies.
        val indexTopPadding = if (topBarHeight != null) topPadding + topBarHeight else topPadding
        val coroutineScope = rememberCoroutineScope()
        // The delegate reads the subscribed state here, so a change to the letters recomposes the
        // index column.
        val indexLetters by component.indexLetters.subscribeAsState()

        // Letter index on the right edge; the empty click keeps taps from reaching the list
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(top = indexTopPadding)
                .debouncedClickable { }
        ) {
            for (letter in indexLetters) {
                Text(
                    text = letter,
                    modifier = Modifier
                        .debouncedClickable {
                            // A letter missing from letterPositions does nothing. For example,
                            // with 3 folders, a title bar header and position 2, the jump goes to
                            // index 3+2+1+1 = 7. That is the title bar at 0, folders at 1–3, the
                            // summary at 4 and entries from 5, so it lands on the entry at
                            // position 2.
                            component.letterPositions[letter]?.let { position ->
                                coroutineScope.launch {
                                    // +1 skips the summary item between folders and cache entries
                                    listState.scrollToItem(folders.value.size + position + headerItemCount + 1)
                                }
                            }
                        }
                        .padding(12.dp, 1.dp, 8.dp, 1.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
