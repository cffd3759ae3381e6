/*
 * Renders the folders screen as either a one-column list or a multi-column grid, fed by the
 * component's state, folders and pullRefreshEnabled values. FoldersTab and FoldersPage pick a top
 * bar and hand off to FolderListLayout. That layout takes the column count from the screen width
 * on large screens and from AppSettings otherwise, and creates a LazyGridState for more than one
 * column or a LazyListState for one. FolderListContent casts that same scroll state to the
 * matching kind, so the column count and the state kind must be chosen together from the same
 * value. The content shows a header row, the folders, the state's items and a load-state footer,
 * and asks the component for more items when scrolling nears the end while more pages exist.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.displayName
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.outlineGridView24 as ic_grid_columns
import com.norvitix.puremusic.resources.strings.outlineShuffle24 as ic_header_action
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_top_bar_action
import com.norvitix.puremusic.resources.strings.menu_option
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.common.noRippleClickable as clickableWithoutRipple
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as AppBarHeight
import com.norvitix.puremusic.media.compose.widget.TitleBar as BackTopBar
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import com.norvitix.puremusic.media.compose.lyrics.ErrorContent as ErrorView
import com.norvitix.puremusic.media.compose.lyrics.EmptyIcon as LoadingView
import com.norvitix.puremusic.media.compose.widget.TitleBar as MainTopBar
import com.norvitix.puremusic.media.compose.lyrics.ScaledCheckbox as PullRefreshBox
import com.norvitix.puremusic.media.compose.feature.common.GridItemWidth
import com.norvitix.puremusic.media.compose.feature.main.albums.ColumnCountDialog
import com.norvitix.puremusic.media.compose.feature.main.albums.MediaListItem
import com.norvitix.puremusic.media.compose.widget.MenuItemText
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItem
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalBottomPadding
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.ArtistWrapper

import kotlinx.coroutines.launch

import kotlin.math.max

import my.nanihadesuka.compose.LazyColumnScrollbar
import my.nanihadesuka.compose.LazyVerticalGridScrollbar

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * On large screens the top bar stays fixed above the content through FolderListLayout. On other
 * screens it is placed inside the list or grid as its first item, so it scrolls away with the
 * content.
 */
@Composable
fun FoldersTab(component: MainFoldersComponent) {
    if (PlatformUtils.isLargeScreen()) {
        FolderListLayout(
            component,
            component.root,
            component.state,
            component.folders,
            component.pullRefreshEnabled,
        ) { scrollState ->
            val scope = rememberCoroutineScope()
            // Tapping the title animates whichever kind of lazy state is in use back to its first
            // item; the scope is remembered here so the launch outlives the click callback.
            MainTopBar(
                title = stringResource(Res.string.folders),
                actions = { FoldersMoreMenu(component.root) },
                topPadding = 0.dp,
                onTitleClick = {
                    scope.launch {
                        if (scrollState is LazyListState) {
                            scrollState.animateScrollToItem(0)
                        } else if (scrollState is LazyGridState) {
                            scrollState.animateScrollToItem(0)
                        }
                    }
                },
            )
        }
    } else {
        Box {
            val scope = rememberCoroutineScope()
            // The count starts from the stored setting. FolderListHeader writes to this same
            // MutableState, which makes the branch below run again.
            val columns = remember { mutableStateOf(AppSettings.getFolderColumnCount()) }
            // Both this choice and the cast in FolderListContent read columns.value. Crossing the
            // one-column boundary therefore leaves one branch and creates a fresh state of the
            // other kind, which starts at the top.
            val scrollState: ScrollableState = if (columns.value > 1) {
                rememberLazyGridState()
            } else {
                rememberLazyListState()
            }
            // The top bar scrolls away as the first item of the list or grid.
            val topBar: @Composable () -> Unit = {
                MainTopBar(
                    title = stringResource(Res.string.folders),
                    actions = {
                        Icon(
                            painter = painterResource(Res.drawable.ic_top_bar_action),
                            contentDescription = null,
                            modifier = Modifier
                                .clickableWithoutRipple { component.root.onTopBarActionClick() }
                                .padding(6.dp),
                            tint = MaterialTheme.colorScheme.onBackground,
                        )
                        FoldersMoreMenu(component.root)
                    },
                    endPadding = 12.dp,
                    topPadding = 0.dp,
                    onTitleClick = {
                        scope.launch {
                            if (scrollState is LazyListState) {
                                scrollState.animateScrollToItem(0)
                            } else if (scrollState is LazyGridState) {
                                scrollState.animateScrollToItem(0)
                            }
                        }
                    },
                )
            }
            // FolderColumnLayout is skipped here, so topPadding is the status bar height and
            // topBarHeight is AppBarHeight, and their sum offsets the refresh indicator below the
            // scrolling bar. The grid header spans columns.value cells, so the bar takes a full
            // row.
            FolderListContent(
                component,
                component.root,
                component.state,
                component.folders,
                component.pullRefreshEnabled,
                columns,
                Modifier.fillMaxSize(),
                scrollState,
                statusBarHeight(),
                AppBarHeight,
                listHeader = { item { topBar() } },
                gridHeader = { item(span = { GridItemSpan(columns.value) }) { topBar() } },
            )
            ScrollStateObserver(scrollState)
            // The callback is registered again whenever the scroll state changes and cleared on
            // dispose. This keeps the component from invoking a scope or state that has left the
            // composition.
            DisposableEffect(scrollState) {
                // Registers a scroll-to-top action with the component that animates whichever
                // state kind is current to index 0.
                component.setOnScrollToTop {
                    scope.launch {
                        if (scrollState is LazyGridState) {
                            scrollState.animateScrollToItem(0)
                        } else if (scrollState is LazyListState) {
                            scrollState.animateScrollToItem(0)
                        }
                    }
                }
                onDispose {
                    component.setOnScrollToTop(null)
                }
            }
        }
    }
}

/**
 * Uses the shared layout with a BackTopBar fixed above the content, which also receives root. A
 * title tap scrolls the current list or grid to its first item.
 */
@Composable
fun FoldersPage(component: FoldersPageComponent) {
    FolderListLayout(
        component,
        component.root,
        component.state,
        component.folders,
        component.pullRefreshEnabled,
    ) { scrollState ->
        val scope = rememberCoroutineScope()
        BackTopBar(
            title = stringResource(Res.string.folders),
            root = component.root,
            onTitleClick = {
                scope.launch {
                    if (scrollState is LazyListState) {
                        scrollState.animateScrollToItem(0)
                    } else if (scrollState is LazyGridState) {
                        scrollState.animateScrollToItem(0)
                    }
                }
            },
        )
    }
}

/**
 * Picks the column count and the matching scroll state, then delegates to FolderColumnLayout,
 * which keeps the top bar outside the scrolling content. The topBar lambda is given the chosen
 * scroll state so its actions can scroll it.
 */
@Composable
fun FolderListLayout(
    component: FoldersComponent,
    root: RootComponent,
    state: MutableValue<FoldersStore.Model.State>,
    folders: MutableValue<List<Folder>>,
    pullRefreshEnabled: MutableValue<Boolean>,
    topBar: @Composable ColumnScope.(ScrollableState) -> Unit,
) {
    // This is the same check as in FoldersTab, but FoldersPage reaches here on any screen size, so
    // both branches are in use.
    if (PlatformUtils.isLargeScreen()) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // As many columns as fit into the available width, at least one.
            val columns = remember {
                // A 24dp margin is subtracted and the rest is divided by GridItemWidth, truncated.
                // With 824dp of width and a 200dp item width this gives 4, and any width narrower
                // than one item plus the margin gives 1. The value is remembered without a key, so
                // it is fixed at first composition even if maxWidth changes later.
                mutableStateOf(max(((maxWidth - 24.dp) / GridItemWidth).toInt(), 1))
            }
            val scrollState: ScrollableState = if (columns.value > 1) {
                rememberLazyGridState()
            } else {
                rememberLazyListState()
            }
            FolderColumnLayout(
                component,
                root,
                state,
                folders,
                pullRefreshEnabled,
                columns,
                Modifier,
                scrollState,
            ) { _ ->
                topBar(this, scrollState)
            }
        }
    } else {
        // Outside large screens the count is the stored setting, which FolderListHeader can change
        // through this same state.
        val columns = remember { mutableStateOf(AppSettings.getFolderColumnCount()) }
        val scrollState: ScrollableState = if (columns.value > 1) {
            rememberLazyGridState()
        } else {
            rememberLazyListState()
        }
        // The wrapper lambda ignores its own argument and passes the scroll state chosen here to
        // the caller's topBar.
        FolderColumnLayout(
            component,
            root,
            state,
            folders,
            pullRefreshEnabled,
            columns,
            Modifier,
            scrollState,
        ) { _ ->
            topBar(this, scrollState)
        }
    }
}

@Composable
private fun FolderColumnLayout(
    component: FoldersComponent,
    root: RootComponent,
    state: MutableValue<FoldersStore.Model.State>,
    folders: MutableValue<List<Folder>>,
    pullRefreshEnabled: MutableValue<Boolean>,
    columns: MutableState<Int>,
    modifier: Modifier,
    scrollState: ScrollableState,
    topBar: @Composable ColumnScope.(ScrollableState) -> Unit,
) {
    // The status bar height is applied here as padding. The content below therefore gets zero top
    // padding and a null bar height, which leaves the refresh indicator at the content's top edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = statusBarHeight())
    ) {
        // The bar is composed before the list in the Column, so it sits above it and does not
        // scroll.
        topBar(this, scrollState)
        FolderListContent(
            component,
            root,
            state,
            folders,
            pullRefreshEnabled,
            columns,
            modifier,
            scrollState,
            0.dp,
            null,
            listHeader = {},
            gridHeader = {},
        )
    }
}

@Composable
private fun FolderListContent(
    component: FoldersComponent,
    root: RootComponent,
    state: MutableValue<FoldersStore.Model.State>,
    folders: MutableValue<List<Folder>>,
    pullRefreshEnabled: MutableValue<Boolean>,
    columns: MutableState<Int>,
    modifier: Modifier,
    scrollState: ScrollableState,
    topPadding: Dp,
    topBarHeight: Dp?,
    listHeader: LazyListScope.() -> Unit,
    gridHeader: LazyGridScope.() -> Unit,
) {
    // Both values are observed, so any change to the store state or the folder list recomposes the
    // content.
    val uiState by state.subscribeAsState()
    val folderList by folders.subscribeAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // Example: a 24dp status bar plus a 56dp bar gives 80dp of indicator padding. With a null
        // bar height, only topPadding counts.
        val indicatorPadding = if (topBarHeight != null) topPadding + topBarHeight else topPadding
        if (columns.value > 1) {
            // The cast holds because every caller creates a LazyGridState whenever columns.value
            // is above one, reading the same state as this branch.
            val gridState = scrollState as LazyGridState
            val placeholder = Placeholders.gridCover()
            // The scrollbar wraps the refresh box, which wraps the grid, and all of them are
            // driven by gridState.
            LazyVerticalGridScrollbar(
                state = gridState,
                settings = rememberScrollbarSettings(true),
            ) {
                val refreshEnabled = pullRefreshEnabled.subscribeAsState().value
                PullRefreshBox(
                    isRefreshing = uiState.isRefreshing,
                    enabled = refreshEnabled,
                    onRefresh = { component.refresh() },
                    indicatorPadding = indicatorPadding,
                ) {
                    // The top content padding leaves room for topPadding, and the bottom uses the
                    // current LocalBottomPadding value, so the last row and the footer are not
                    // covered.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columns.value),
                        modifier = modifier
                            .fillMaxSize()
                            .padding(horizontal = 6.dp),
                        state = gridState,
                        contentPadding = PaddingValues(top = topPadding, bottom = LocalBottomPadding.current),
                    ) {
                        // This is empty when called from FolderColumnLayout. From FoldersTab it
                        // adds the top bar as a full-width first item.
                        gridHeader(this)
                        item(span = { GridItemSpan(columns.value) }) {
                            // The bottom gap is dropped when folder rows follow directly, and 12dp
                            // is used when there are none.
                            FolderListHeader(
                                component,
                                uiState.summary,
                                columns,
                                if (folderList.isNotEmpty()) 0.dp else 12.dp,
                                10.dp,
                            )
                        }
                        // Each folder spans every column, so folders appear as full-width rows
                        // above the grid cells.
                        items(folderList.size, span = { GridItemSpan(columns.value) }) { index ->
                            val folder = folderList[index]
                            FolderItem(folder, root, onClick = { FolderSettingsComponent.openFolder(root, folder) })
                        }
                        // Only the state's items take single cells, with the count per row set by
                        // GridCells.Fixed(columns.value).
                        itemsIndexed(uiState.items) { index, item ->
                            FolderGridItem(item, index, root, placeholder, columns.value)
                        }
                        // The footer item is always present. It shows an error with a retry
                        // action, a loading view, or nothing for any other load state, and it
                        // counts toward the totalItemsCount that isNearEnd reads.
                        item(span = { GridItemSpan(columns.value) }) {
                            val loadState = uiState.loadState
                            if (loadState is LoadState.Error) {
                                ErrorView(
                                    (uiState.loadState as LoadState.Error).error,
                                    { component.retry() },
                                    Modifier.fillMaxWidth(),
                                )
                            } else if (loadState == LoadState.Loading) {
                                LoadingView(Modifier.fillMaxWidth())
                            }
                        }
                    }
                }
            }
        } else {
            // The cast holds for the same reason as in the grid branch: one column always comes
            // with a LazyListState.
            val listState = scrollState as LazyListState
            val placeholder = Placeholders.listCover()
            LazyColumnScrollbar(
                state = listState,
                settings = rememberScrollbarSettings(true),
            ) {
                val refreshEnabled = pullRefreshEnabled.subscribeAsState().value
                PullRefreshBox(
                    isRefreshing = uiState.isRefreshing,
                    enabled = refreshEnabled,
                    onRefresh = { component.refresh() },
                    indicatorPadding = indicatorPadding,
                ) {
                    // Unlike the grid, the list has no horizontal padding; FolderListHeader gets
                    // 18dp side padding instead.
                    LazyColumn(
                        modifier = modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(top = topPadding, bottom = LocalBottomPadding.current),
                    ) {
                        // This is empty when called from FolderColumnLayout and adds the top bar
                        // as the first row when called from FoldersTab.
                        listHeader(this)
                        item {
                            FolderListHeader(component, uiState.summary, columns, 8.dp, 18.dp)
                        }
                        items(folderList.size) { index ->
                            val folder = folderList[index]
                            FolderItem(folder, root, onClick = { FolderSettingsComponent.openFolder(root, folder) })
                        }
                        // Each item shows its cover, or the item itself when cover is null, with
                        // an empty subtitle. A click opens the artist by key, id and name.
                        items(uiState.items) { item ->
                            MediaListItem(
                                item.cover ?: item,
                                item.artist.displayName(),
                                "",
                                placeholder,
                            ) {
                                root.openArtist(item.key, item.artist.id, item.artist.name)
                            }
                        }
                        item {
                            val loadState = uiState.loadState
                            if (loadState is LoadState.Error) {
                                ErrorView(
                                    (uiState.loadState as LoadState.Error).error,
                                    { component.retry() },
                                    Modifier.fillMaxWidth(),
                                )
                            } else if (loadState == LoadState.Loading) {
                                LoadingView(Modifier.fillMaxWidth())
                            }
                        }
                    }
                }
            }
        }
        // The derived state is keyed on the scroll state, so a switch between list and grid makes
        // a new one and restarts the effect below with the new layout info.
        val nearEndState = remember(scrollState) { derivedStateOf { isNearEnd(scrollState) } }
        LaunchedEffect(nearEndState) {
            // snapshotFlow only emits when the value changes, so loadMore fires once each time the
            // list is near its end with a page to load. It does not fire on every scroll frame. A
            // page that still leaves the list near its end, or a refresh that ends there, fires
            // again, as hasMore and isRefreshing are part of the value.
            snapshotFlow { nearEndState.value && !uiState.isRefreshing && uiState.hasMore }.collect { load ->
                if (load) {
                    // This runs once per false-to-true change of the combined condition. Example:
                    // with 16 items, more pages available and no refresh running, scrolling until
                    // index 14 is visible turns the value true and requests one page.
                    component.loadMore()
                }
            }
        }
    }
}

/**
 * Shows a one-line summary with a leading action icon and, where the platform allows, an icon that
 * opens the column-count dialog. The columns state is the object the callers use to choose grid or
 * list, so writing it here switches the layout at once.
 */
@Composable
private fun FolderListHeader(
    component: FoldersComponent,
    title: String,
    columns: MutableState<Int>,
    bottomPadding: Dp,
    horizontalPadding: Dp,
) {
    Row(
        modifier = Modifier.padding(
            start = horizontalPadding,
            top = 8.dp,
            end = horizontalPadding,
            bottom = bottomPadding,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A click goes to the component's onHeaderIconClick, with no ripple; the tint follows the
        // bodyMedium text color so the icon matches the title.
        Icon(
            painter = painterResource(Res.drawable.ic_header_action),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .clickableWithoutRipple { component.onHeaderIconClick() },
            tint = MaterialTheme.typography.bodyMedium.color,
        )
        Text(
            text = title,
            modifier = Modifier.padding(start = Dimens.headerTextSpacing),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The weighted spacer takes the leftover width, pushing the column icon to the row's end
        // while the ellipsized title keeps to one line.
        Spacer(modifier = Modifier.weight(1f))
        if (PlatformUtils.showColumnSelector()) {
            Box {
                val showDialog = remember { mutableStateOf(false) }
                Icon(
                    painter = painterResource(Res.drawable.ic_grid_columns),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clickableWithoutRipple { showDialog.value = true },
                    tint = MaterialTheme.typography.bodyMedium.color,
                )
                // The dialog works with zero-based indices, the setting with column counts.
                ColumnCountDialog(showDialog, columns.value - 1) { index ->
                    AppSettings.setFolderColumnCount(index + 1)
                    // Example: with 3 columns the dialog opens at index 2. Choosing index 0 stores
                    // 1 and sets the state to 1, which swaps the grid for a list with a new
                    // LazyListState. Writing both keeps the setting and the current screen in
                    // step.
                    columns.value = index + 1
                }
            }
        }
    }
}

/**
 * An overflow icon that opens a dropdown. The expanded flag lives in this Box and is reset both on
 * dismiss and when an entry is chosen.
 */
@Composable
fun FoldersMoreMenu(root: RootComponent) {
    Box {
        var expanded by remember { mutableStateOf(false) }
        Icon(
            painter = painterResource(Res.drawable.ic_more),
            contentDescription = null,
            modifier = Modifier
                .clickableWithoutRipple { expanded = true }
                .padding(6.dp),
            tint = MaterialTheme.colorScheme.onBackground,
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
        ) {
            // The list is rebuilt each time the menu content composes and holds exactly one entry.
            val menuItems = ArrayList<String>()
            val menuOption = stringResource(Res.string.menu_option)
            menuItems.add(menuOption)
            // Entries are matched by their displayed text, so the click compares against the same
            // string resource that was added to the list.
            menuItems.forEachIndexed { index, text ->
                DropdownMenuItem(
                    text = { MenuItemText(text, false) },
                    onClick = {
                        expanded = false
                        if (menuItems[index] == menuOption) {
                            root.onMenuOptionClick()
                        }
                    },
                )
            }
        }
    }
}

/**
 * One grid cell for an item: a square cover cropped and clipped to Shapes.cover, then a one-line
 * title. Clicks anywhere in the column go through debouncedClickable and open the artist by key,
 * id and name.
 */
@Composable
fun FolderGridItem(
    item: ArtistWrapper,
    index: Int,
    root: RootComponent,
    placeholder: Painter,
    columnCount: Int,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(bottom = 12.dp)
            .padding(start = 6.dp, end = 6.dp)
            .debouncedClickable { root.openArtist(item.key, item.artist.id, item.artist.name) }
    ) {
        // When cover is null, the item itself is passed as the media, and the display name is used
        // for both the image and the title.
        CoverImage(
            media = item.cover ?: item,
            name = item.artist.displayName(),
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(Shapes.cover),
            contentScale = ContentScale.Crop,
            placeholder = placeholder,
        )
        Column(modifier = Modifier.padding(start = 6.dp, top = 8.dp, end = 6.dp)) {
            Text(
                text = item.artist.displayName(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalAppTypography.current.itemTitle,
            )
        }
    }
}

// True once the last visible item is within two items of the end.
private fun isNearEnd(state: ScrollableState): Boolean {
    // The list and grid layout infos are different types with matching fields, so each state kind
    // is checked on its own.
    if (state is LazyListState) {
        // Before the first layout, or with nothing visible, there is no last item and the result
        // is false.
        val lastVisible = state.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
        // Example: with 16 items in total, this is true when the last visible index is 14 or 15.
        // The total includes the header, folder and footer items, not only the state's items.
        return lastVisible.index >= state.layoutInfo.totalItemsCount - 2
    }
    if (state is LazyGridState) {
        val lastVisible = state.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
        return lastVisible.index >= state.layoutInfo.totalItemsCount - 2
    }
    // Any other kind of ScrollableState is never treated as near the end, so it never triggers a
    // load.
    return false
}
