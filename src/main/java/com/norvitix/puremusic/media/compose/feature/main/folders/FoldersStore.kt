/*
 * Gives the folders tab's screen code its own names over FolderComponent and the artists
 * presenter's ArtistsBase.ViewData, using type aliases and extension members. None of them add
 * state or logic: each forwards to one existing member, setting, root navigation call or widget.
 * The screen reads the component's state, items, hasMore and loadState from the view data, and
 * drives the component through refresh, retry and loadMore. Extensions resolve statically, so a
 * member of the same name on FolderComponent would take precedence over these.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import com.arkivanov.decompose.value.MutableValue
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.feature.main.widget.ScrollToTopButton
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsBase
import com.norvitix.puremusic.media.compose.feature.main.library.toLoadState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper

// The folders tab's names (FolderListScreen.kt) for what FolderComponent holds under other names.

/** The tab's state: the artists presenter's view data, which FolderComponent publishes as uiState. */
object FoldersStore {
    object Model {
        /**
         * A type alias, so a FoldersStore.Model.State is an ArtistsBase.ViewData and needs no
         * conversion either way.
         */
        typealias State = ArtistsBase.ViewData
    }
}

/**
 * Three names for one class, so a change to FolderComponent's API reaches every screen that uses
 * any of them.
 */
typealias FoldersComponent = FolderComponent
typealias MainFoldersComponent = FolderComponent
typealias FoldersPageComponent = FolderComponent

val FolderComponent.root get() = router
/**
 * The screen observes the same uiState value that the component publishes, not a copy of it.
 */
val FolderComponent.state get() = uiState

/** Whether the list can be pulled to refresh (the presenter's isRefreshing). */
val FolderComponent.pullRefreshEnabled get() = loading

/** The scroll-to-top hook that the component's [clear] runs. */
fun FolderComponent.setOnScrollToTop(callback: (() -> Unit)?) = setBackCallback(callback)

/**
 * These add no logic, so changing what the tab's refresh, retry or load-more does means changing
 * the FolderComponent member each one forwards to.
 */
fun FolderComponent.refresh() = startContent()
fun FolderComponent.retry() = pauseContent()
fun FolderComponent.loadMore() = stopContent()

/** The count line above the list. */
val ArtistsBase.ViewData.summary: String get() = totalCount
/**
 * filterIsInstance drops every entry, including nulls, that is not an ArtistWrapper. items can
 * therefore be shorter than artists, and a position in items need not match the same position in
 * artists.
 */
val ArtistsBase.ViewData.items: List<ArtistWrapper> get() = artists.filterIsInstance<ArtistWrapper>()

/** The next page's state. */
val ArtistsBase.ViewData.loadState: LoadState get() = loadMoreState.toLoadState()

/** Whether a next page is there to load: the last load was not empty and had more (MediaStateCollector's rule). */
val ArtistsBase.ViewData.hasMore: Boolean
    get() = (loadMoreState as? UiState.Idle)?.let { !it.isEmpty && it.hasMore } == true

/** The source id an artist page opens with. */
val ArtistWrapper.key: Long get() = artistId

/** The entry the main screen's tab host calls (MainChildContent). */
object FolderListScreen {
    /**
     * The two Screen overloads differ only by parameter type: a FolderComponent draws the tab, and
     * a RootComponent draws the more menu.
     */
    @Composable
    fun Screen(component: MainFoldersComponent) = FoldersTab(component)

    /** The tab's more menu (the artists page's title row, PanelScreen). */
    @Composable
    fun Screen(root: RootComponent) = FoldersMoreMenu(root)

    /** The folders and artists under a [topBar] that gets the list's scroll state (PanelScreen). */
    @Composable
    fun ScrollableLayout(
        component: FoldersComponent,
        root: RootComponent,
        state: MutableValue<FoldersStore.Model.State>,
        folders: MutableValue<List<Folder>>,
        pullRefreshEnabled: MutableValue<Boolean>,
        topBar: @Composable (ColumnScope, ScrollableState) -> Unit,
    ) = FolderListLayout(component, root, state, folders, pullRefreshEnabled) { topBar(this, it) }
}

/** The library folders that the tab lists as rows (their artists come from the folder's own server), as the albums and genres tabs pick them. */
val Folder.isMain: Boolean get() = isOnline

val Dimens.headerTextSpacing get() = size6
/**
 * Ignores the Shapes receiver and always returns AppShapes.coverShape.
 */
val Shapes.cover get() = AppShapes.coverShape

/** The stored column count of the folders tab (phone layout). */
fun AppSettings.getFolderColumnCount(): Int = getIntSetting("folder_column_count", 1)
/**
 * Writes under the same folder_column_count key that getFolderColumnCount reads with default 1.
 * The two keys must change together, or the stored count is read from a key it was never written
 * to.
 */
fun AppSettings.setFolderColumnCount(count: Int) = setIntSetting("folder_column_count", count)

/** The column choice where the stored count is used: the large-screen layout fits its columns to the width. */
fun PlatformUtils.showColumnSelector(): Boolean = !isLargeScreen()

/** The folders tab's more menu and top bar action: the music folders' settings. */
fun RootComponent.onMenuOptionClick() = openDriveList()
/**
 * The menu option and the top bar action both open the same drive list.
 */
fun RootComponent.onTopBarActionClick() = openDriveList()

/** The scroll-to-top button over the tab's grid. */
@Composable
fun ScrollStateObserver(state: ScrollableState) {
    // Only a LazyGridState gets the button; any other ScrollableState, such as a plain list's,
    // draws nothing here.
    if (state is LazyGridState) ScrollToTopButton(state)
}
