/*
 * Renders the library's folder and drive list as a lazy grid with pull-to-refresh, a scrollbar, a
 * status footer and load-more paging. The three public screens pass their component's observable
 * values into renderScrollableScaffold or renderLazyGridSection. On large screens the scaffold
 * puts the title above the grid. On the compact folder screen the title bar is the grid's first
 * item, so it scrolls with the content. Title clicks animate the shared LazyGridState back to item
 * 0, and renderLazyGridSection asks the component for more folders when scrolling nears the end.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.api.DriveModel
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.folders_title
import com.norvitix.puremusic.resources.strings.baselineCloud24 as ic_drive
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_title_action
import com.norvitix.puremusic.media.compose.common.iconClickable as clickableIcon
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings
import com.norvitix.puremusic.media.compose.feature.main.library.model.FolderListStore.FolderListState
import com.norvitix.puremusic.media.compose.feature.main.widget.ScrollToTopButton
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderHeaderItem
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent
import com.norvitix.puremusic.db.model.name
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalBottomPadding
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.lyrics.ErrorContent as ErrorView
import com.norvitix.puremusic.media.compose.lyrics.EmptyIcon as LoadingView
import com.norvitix.puremusic.media.compose.lyrics.ScaledCheckbox as PullRefreshBox
import com.norvitix.puremusic.media.compose.widget.TitleBar as RootTitleBar
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as TitleBarHeight
import com.norvitix.puremusic.media.util.PlatformUtils as ScreenUtil
import kotlinx.coroutines.launch
import my.nanihadesuka.compose.LazyVerticalGridScrollbar
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Chooses between two layouts by screen size; the grid state lives in the scaffold on large
 * screens and in this composable on compact ones.
 */
@Composable
fun FolderScreen(
    component: DriveFoldersComponent
) {
    // The large-screen title bar has an empty title and only the action icon; the scaffold
    // supplies the grid state that the title click scrolls.
    if (ScreenUtil.isLargeScreen()) {
        val coroutineScope = rememberCoroutineScope()
        renderScrollableScaffold(
            component = component,
            state = component.state,
            root = component.root,
            refreshEnabled = component.refreshEnabled,
            folders = component.folders
        ) { gridState ->
            TitleBar(
                title = "",
                actions = {
                    Icon(
                        painter = painterResource(Res.drawable.ic_title_action),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .clickableIcon { component.root.onTitleAction() }
                            .padding(6.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                },
                endPadding = 0.dp,
                onTitleClick = {
                    coroutineScope.launch { gridState.animateScrollToItem(0) }
                }
            )
        }
    } else {
        // The Box lets ScrollToTopButton draw over the grid instead of being laid out after it.
        Box {
            val gridState = rememberLazyGridState()
            val coroutineScope = rememberCoroutineScope()
            // Held as a lambda so the header item below can call it inside the lazy grid scope.
            val titleBar: @Composable () -> Unit = {
                TitleBar(
                    title = stringResource(Res.string.folders_title),
                    actions = {
                        Icon(
                            painter = painterResource(Res.drawable.ic_title_action),
                            contentDescription = null,
                            modifier = Modifier
                                .clickableIcon { component.root.onTitleAction() }
                                .padding(6.dp),
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    },
                    modifier = Modifier.padding(start = 12.dp),
                    endPadding = 8.dp,
                    onTitleClick = {
                        coroutineScope.launch { gridState.animateScrollToItem(0) }
                    }
                )
            }
            // The grid's content padding starts at the status bar height, and the title bar height
            // is passed too, so the refresh indicator clears both; e.g. topPadding plus
            // TitleBarHeight gives the indicator offset.
            renderLazyGridSection(
                component = component,
                state = component.state,
                root = component.root,
                refreshEnabled = component.refreshEnabled,
                folders = component.folders,
                gridState = gridState,
                columnCount = remember { mutableStateOf(2) },
                modifier = Modifier.fillMaxSize(),
                topPadding = statusBarHeight(),
                titleBarHeight = TitleBarHeight,
                header = {
                    item(span = { GridItemSpan(2) }) {
                        titleBar()
                    }
                }
            )
            // Takes the same gridState the grid uses, so its scroll position drives the button.
            ScrollToTopButton(gridState)
            // Keyed on Unit, so the action is installed once for as long as this branch stays
            // composed. Only this compact branch installs scrollToTopAction here.
            DisposableEffect(Unit) {
                component.scrollToTopAction = {
                    coroutineScope.launch { gridState.animateScrollToItem(0) }
                }
                // Clearing the action on dispose stops the component from calling into a coroutine
                // scope and grid state that have left composition.
                onDispose {
                    component.scrollToTopAction = null
                }
            }
        }
    }
}

/**
 * Uses the scaffold's default layout with the shared root title bar, whose click scrolls the grid
 * back to the top.
 */
@Composable
fun FolderPageScreen(
    component: DriveFoldersComponent
) {
    renderScrollableScaffold(
        component = component,
        state = component.state,
        root = component.root,
        refreshEnabled = component.refreshEnabled,
        folders = component.folders
    ) { gridState ->
        val coroutineScope = rememberCoroutineScope()
        RootTitleBar(
            title = stringResource(Res.string.folders_title),
            root = component.root,
            onTitleClick = {
                coroutineScope.launch { gridState.animateScrollToItem(0) }
            }
        )
    }
}

/**
 * Same layout as FolderPageScreen, but driven by a DriveListComponent's state, folders and refresh
 * flag.
 */
@Composable
fun DriveScreen(
    component: DriveListComponent
) {
    renderScrollableScaffold(
        component = component,
        state = component.state,
        root = component.root,
        refreshEnabled = component.refreshEnabled,
        folders = component.folders
    ) { gridState ->
        val coroutineScope = rememberCoroutineScope()
        RootTitleBar(
            title = stringResource(Res.string.folders_title),
            root = component.root,
            onTitleClick = {
                coroutineScope.launch { gridState.animateScrollToItem(0) }
            }
        )
    }
}

/**
 * Pads the column below the status bar, creates one grid state, and passes it to both the title
 * content and the grid, so the title click can scroll that grid.
 */
@Composable
private fun renderScrollableScaffold(
    component: LibraryListComponent,
    state: MutableValue<FolderListState>,
    root: RootComponent,
    refreshEnabled: MutableValue<Boolean>,
    folders: MutableValue<List<Folder>>,
    titleContent: @Composable ColumnScope.(LazyGridState) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = statusBarHeight())
    ) {
        // Large screens get a column count from the available width, and compact screens get a
        // fixed two columns. Either way the count is never below two, so the two-column spans used
        // for full-width items always fit.
        if (ScreenUtil.isLargeScreen()) {
            val gridState = rememberLazyGridState()
            titleContent(gridState)
            // For example, a width of 360dp gives (360 - 24) / 156 ≈ 2.15, which rounds to 2
            // columns. A width of 600dp gives 576 / 156 ≈ 3.69, which rounds to 4.
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // At least two columns, one per 156dp of the width left after 24dp
                val columnCount = max(2, ((maxWidth - 24.dp) / 156.dp).roundToInt())
                // Keying remember on columnCount makes a new state whenever the width gives a
                // different count, so the grid's GridCells.Fixed follows resizes.
                renderLazyGridSection(
                    component = component,
                    state = state,
                    root = root,
                    refreshEnabled = refreshEnabled,
                    folders = folders,
                    gridState = gridState,
                    columnCount = remember(columnCount) { mutableStateOf(columnCount) },
                    modifier = Modifier,
                    topPadding = 0.dp,
                    titleBarHeight = null,
                    header = {}
                )
            }
        } else {
            // The title is composed before the grid in the column, so here it stays fixed while
            // the grid scrolls.
            val gridState = rememberLazyGridState()
            titleContent(gridState)
            renderLazyGridSection(
                component = component,
                state = state,
                root = root,
                refreshEnabled = refreshEnabled,
                folders = folders,
                gridState = gridState,
                columnCount = remember { mutableStateOf(2) },
                modifier = Modifier,
                topPadding = 0.dp,
                titleBarHeight = null,
                header = {}
            )
        }
    }
}

/**
 * Lays out header items, then one card per folder, then one card per drive, then a footer cell for
 * load status. This wraps the grid in a scrollbar and a refresh box and triggers paging near the
 * end.
 */
@Composable
private fun renderLazyGridSection(
    component: LibraryListComponent,
    state: MutableValue<FolderListState>,
    root: RootComponent,
    refreshEnabled: MutableValue<Boolean>,
    folders: MutableValue<List<Folder>>,
    gridState: LazyGridState,
    columnCount: MutableState<Int>,
    modifier: Modifier,
    topPadding: Dp,
    titleBarHeight: Dp?,
    header: LazyGridScope.() -> Unit
) {
    // Both values are read through Compose state, so a change to the folder list state or the
    // folder list recomposes the grid.
    val uiState by state.subscribeAsState()
    val folderList by folders.subscribeAsState()
    Box {
        // When a title bar height is given, it is added to the top padding so the refresh
        // indicator appears below a title that scrolls inside the grid.
        val indicatorPadding = if (titleBarHeight != null) topPadding + titleBarHeight else topPadding
        LazyVerticalGridScrollbar(
            state = gridState,
            settings = rememberScrollbarSettings(true)
        ) {
            val enabled by refreshEnabled.subscribeAsState()
            // A pull calls component.refresh(). The indicator shows uiState.isRefreshing, and
            // pulling is allowed only while refreshEnabled is true.
            PullRefreshBox(
                isRefreshing = uiState.isRefreshing,
                enabled = enabled,
                onRefresh = { component.refresh() },
                indicatorPadding = indicatorPadding
            ) {
                // The column count is read from the MutableState at composition time, so assigning
                // a new value to it rebuilds the grid with that many columns.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnCount.value),
                    modifier = modifier
                        .fillMaxSize()
                        .padding(horizontal = 6.dp),
                    state = gridState,
                    contentPadding = PaddingValues(top = topPadding, bottom = LocalBottomPadding.current)
                ) {
                    header()
                    // Each folder spans two cells, so in a two-column grid it fills a row. With
                    // four columns it takes half a row.
                    items(folderList.size, span = { GridItemSpan(2) }) { index ->
                        val folder = folderList[index]
                        FolderHeaderItem(
                            folder = folder,
                            root = root,
                            openFolder = { FolderSettingsComponent.openFolder(root, folder) }
                        )
                    }
                    // Drive cards take one cell each, so they pack columnCount per row.
                    itemsIndexed(uiState.drives) { index, item ->
                        DriveItemCard(index, item, root)
                    }
                    // The footer always exists as the last grid item, even when it is empty. This
                    // keeps totalItemsCount at least one above the content.
                    item(span = { GridItemSpan(2) }) {
                        // An error shows a retry that calls loadFolders again, and Loading shows
                        // an indicator. Any other load state leaves the footer empty.
                        when (val loadState = uiState.loadState) {
                            is LoadState.Error -> ErrorView(
                                loadState.error,
                                { component.loadFolders() },
                                Modifier.fillMaxWidth()
                            )

                            LoadState.Loading -> LoadingView(Modifier.fillMaxWidth())
                            else -> {}
                        }
                    }
                }
            }
        }
        // derivedStateOf recomputes from the grid's layout info but publishes only when the true
        // or false result changes, so ordinary scrolling does not recompose.
        val shouldLoadMore = remember { derivedStateOf { isNearEnd(gridState) } }
        // snapshotFlow emits on each change of the near-end flag, so loadFolders runs when the
        // flag turns true, not on every frame spent near the end. A list short enough to show its
        // end at first emits true at once.
        LaunchedEffect(shouldLoadMore) {
            snapshotFlow { shouldLoadMore.value }
                .collect { nearEnd ->
                    if (nearEnd && !uiState.isRefreshing) {
                        // uiState is a delegated state read, so this check sees the current
                        // refresh flag rather than the one at launch. Paging is skipped while a
                        // refresh is running.
                        component.loadFolders()
                    }
                }
        }
    }
}

// True once the last visible item is within two items of the end of the grid
private fun isNearEnd(gridState: LazyGridState): Boolean {
    // With no visible items, such as before the first layout, the grid counts as not near the end.
    val lastVisibleItem = gridState.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    // totalItemsCount includes the header, folder, drive and footer items. For example, with 10
    // items the result is true once the last visible index reaches 8.
    return lastVisibleItem.index >= gridState.layoutInfo.totalItemsCount - 2
}

/**
 * Shows one drive account as a tappable card with a cloud icon and the account name on one line.
 */
@Composable
private fun DriveItemCard(
    index: Int,
    item: DriveModel.GenreWrapper,
    root: RootComponent
) {
    Card(
        modifier = Modifier
            .padding(vertical = 6.dp)
            .padding(start = 6.dp, end = 6.dp)
            .clickableItem {
                // Hands the drive type, the account id, the root path and the account name to the
                // root component, which opens that drive.
                root.openDrive(item.driveType, item.account.id, item.rootPath, item.account.name)
            },
        shape = RoundedCornerShape(6.dp)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon takes its tint from the labelSmall text style's color, not from a
            // colorScheme entry.
            Icon(
                painter = painterResource(Res.drawable.ic_drive),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(18.dp),
                tint = MaterialTheme.typography.labelSmall.color
            )
            Text(
                text = item.account.name,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
