/*
 * Builds the parts of the drive folder list screen: the root title bar, a path header with back,
 * more-menu and popup icons, a folder row for each list position, and the wiring that scrolls the
 * list. A header click and a scroll request from the component both call scrollToStartIfNeeded
 * with the folder count plus an offset as the target, reading the state at that moment. The scroll
 * listener belongs in a DisposableEffect, which registers it and clears it on dispose, so an old
 * composition's list state is not kept alive. Hosts and components are cast to LibraryViewModel or
 * DriveBackupScreen, so callers must pass those types.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.common.Placeholders as AppImages
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBottomBarPadding
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as SelectionBarHeight
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions as SelectionBottomBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarRow as SelectionTopBar
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings
import my.nanihadesuka.compose.LazyColumnScrollbar
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.player.PlayerState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.UiUtils
import com.norvitix.puremusic.model.MediaDetail
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.player.MediaPlayManager
import com.norvitix.puremusic.media.player.SongHistory
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.store.MediaStores
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.ToastUtils
import com.norvitix.puremusic.util.LogUtils
import com.norvitix.puremusic.util.SongInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.charset.Charset
import androidx.compose.a.d.aG
import androidx.compose.a.d.aS
import androidx.compose.a.e.G
import androidx.compose.c.bZ
import androidx.compose.material3.aI
import androidx.compose.runtime.currentComposer
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.SongIdResolver
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.album
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.format
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.label_bit_rate as labelBitRate
import com.norvitix.puremusic.resources.strings.label_file_path as labelFilePath
import com.norvitix.puremusic.resources.strings.label_file_size as labelFileSize
import com.norvitix.puremusic.resources.strings.label_sampling_rate as labelSamplingRate
import com.norvitix.puremusic.resources.strings.label_track_length as labelTrackLength
import com.norvitix.puremusic.resources.strings.roundRemove24
import com.norvitix.puremusic.resources.strings.title
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.resources.strings.outlineSettings24 as ic_drive_settings
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.roundKeyboardArrowDown24 as ic_popup
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.widget.TitleBar as HeaderBar
import com.norvitix.puremusic.media.compose.components.PopupController
import com.norvitix.puremusic.media.compose.feature.main.playback.HomeContent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderRow
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem
import org.jetbrains.compose.resources.stringResource
import androidx.compose.a.d.M
import androidx.compose.c.aA
import androidx.compose.material3.DropdownMenuItem
import com.norvitix.metadata.core.util.GBK
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.drive.codec.isAudioItem
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import com.norvitix.puremusic.resources.strings.action_add_to_playlist
import com.norvitix.puremusic.resources.strings.action_details
import com.norvitix.puremusic.resources.strings.action_go_to_album
import com.norvitix.puremusic.resources.strings.action_go_to_artist
import com.norvitix.puremusic.resources.strings.action_play_next
import com.norvitix.puremusic.resources.strings.action_tag_editor
import com.norvitix.puremusic.resources.strings.add_to_black
import com.norvitix.puremusic.resources.strings.download
import com.norvitix.puremusic.resources.strings.refreshSongInfoByCharset as refresh_song_info_by_charset
import com.norvitix.puremusic.resources.strings.refreshSongTag as refresh_song_tag
import com.norvitix.puremusic.util.SongInfoBuilder
import com.fleeksoft.charset.Charsets

/**
 * This cast assumes the host is a LibraryViewModel and throws ClassCastException otherwise.
 */
private fun dismissSheetAction(host: ComposableLambdas) {
    (host as LibraryViewModel).sheet().dismiss()
}

/**
 * host is cast to LibraryViewModel, so any other ComposableLambdas throws ClassCastException here.
 * enabled is read once, when the call is made. For example, 3 unwrapped entries with count 2 give
 * a target count of 5.
 */
private fun ToggleInfoSection(
    scrollState: G,
    enabled: bZ<Boolean>,
    scope: CoroutineScope,
    host: ComposableLambdas,
    count: Int,
    items: bZ<*>
) {
    // The item count passed on is the number of entries after unwrapping folders plus the extra
    // count from the caller.
    scrollToStartIfNeeded(
        scrollState = scrollState,
        enabled = enabled.getValue(),
        scope = scope,
        host = host as LibraryViewModel,
        count = unwrapFolders(items).size + count
    )
}

/**
 * Draws the remove icon that dismisses the host's sheet, followed by the host's MenuItemRow. Both
 * the dismiss action and the row cast host to LibraryViewModel, so only that type works here.
 */
@Composable
private fun InfoCloseButton(
    host: ComposableLambdas,
    boxScope: aS
) {
    val painter = painterResource(Res.drawable.roundRemove24)
    val tint = aI.b(currentComposer, aI.b).h().g()
    // The callback is keyed on host, so it is rebuilt only when the host changes and stays stable
    // across recompositions.
    val callback = remember(host) { { dismissSheetAction(host) } }
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = aG.a(Modifier.clickableItem(callback), 6.dp),
        tint = tint
    )
    // The menu row is composed after the icon in the same scope, so it is placed after it; the
    // cast throws during composition if host is not a LibraryViewModel.
    MenuItemRow(host as LibraryViewModel)
}


// Single header item of the root folder list; clicking it scrolls past the listed folders.
private fun LazyListScope.rootHeader(
    listState: LazyListState,
    expanded: State<Boolean>,
    scope: CoroutineScope,
    component: RootComponent,
    folders: State<List<*>>,
    offset: Int
) {
    // The click handler reads the state values only when clicked. The target index is the folder
    // count plus offset, the same index the scroll-request listener uses.
    item {
        // The cast to DriveBackupScreen sits inside onClick, so a RootComponent of another type
        // composes without error and throws only when the header is tapped.
        HeaderBar(
            title = stringResource(Res.string.folders),
            actions = { RootHeaderActions(component) },
            contentPadding = 6.dp,
            onClick = {
                scrollToStartIfNeeded(
                    listState,
                    expanded.value,
                    scope,
                    component as DriveBackupScreen,
                    folders.value.size + offset
                )
            }
        )
    }
}

// Registers the component's scroll request listener while the effect is active.
private fun DisposableEffectScope.observeScrollRequests(
    component: RootComponent,
    listState: LazyListState,
    expanded: State<Boolean>,
    scope: CoroutineScope,
    offset: Int,
    folders: State<List<*>>
): DisposableEffectResult {
    // The listener reads expanded.value and folders.value when it fires, not when it is
    // registered, so each request uses the current expansion and folder count. For example, 5
    // folders with offset 2 give target index 7.
    component.addListener {
        // The cast runs each time a request arrives, so a component that is not a
        // DriveBackupScreen registers without error and throws on its first scroll request.
        scrollToStartIfNeeded(
            listState,
            expanded.value,
            scope,
            component as DriveBackupScreen,
            folders.value.size + offset
        )
    }
    // Disposal passes null to addListener. This releases the lambda above, which holds this
    // composition's listState and scope.
    return onDispose {
        component.addListener(null)
    }
}

/**
 * Passes the folder list's own LazyListState to HomeContent, so what HomeContent draws follows the
 * same scroll position as the list.
 */
@Composable
private fun FolderListScrollbar(listState: LazyListState) {
    HomeContent(listState)
}

// Header without any items.
private fun LazyListScope.noHeader() {
}

/**
 * Puts the drive settings icon first and the drive menu after it in the row. Both act through the
 * same component, and the settings tap goes through its navigator.
 */
@Composable
private fun RowScope.DriveHeaderActions(component: DriveBackupScreen) {
    // The outer end padding sits outside clickableItem and is not clickable. The inner 8.dp
    // padding sits inside it and enlarges the touch area around the icon.
    Icon(
        painter = painterResource(Res.drawable.ic_drive_settings),
        contentDescription = null,
        modifier = Modifier
            .padding(end = 6.dp)
            .clickableItem { component.navigator.openDriveSettings() }
            .padding(8.dp),
        tint = MaterialTheme.colorScheme.o()
    )
    // Composed after the settings icon, so the menu's anchor sits at the row's end.
    DriveMenu(component)
}

/**
 * Plain wrapper that a click lambda can call; the reload itself is left to the component.
 */
private fun onRefreshClick(component: DriveBackupScreen) {
    component.refresh()
}

/**
 * Plain wrapper that a click lambda can call to confirm the current selection on the component.
 */
private fun onConfirmClick(component: DriveBackupScreen) {
    component.confirmSelection()
}

/**
 * Lays out one header row: back icon, the current title on a single line, a spacer, an optional
 * more menu, and the popup icon. title is a State read during composition, so the text updates
 * whenever it changes.
 */
@Composable
private fun LazyItemScope.PathHeader(
    component: DriveBackupScreen,
    popupController: PopupController,
    title: State<String>
) {
    Row(
        modifier = Modifier.padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The click area sits outside the padding and size, so the 6.dp padding around the 20.dp
        // icon is also clickable.
        Icon(
            painter = painterResource(Res.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier
                .clickableItem { component.goBack() }
                .padding(6.dp)
                .size(20.dp),
            tint = MaterialTheme.typography.k().g()
        )
        // One line with ellipsis keeps a long title from pushing the trailing icons out of the
        // row.
        Text(
            text = title.value,
            modifier = Modifier.padding(start = Dimens.iconTextSpacing),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.k()
        )
        // The weighted spacer takes the leftover width, so the icons after it stay at the row's
        // end.
        Spacer(Modifier.weight(1f))
        // menuActions is read once per composition, so the list checked for emptiness is the same
        // list handed to FolderActionsMenu.
        val actions = component.menuActions
        // The more icon and its menu are composed only while menuActions is not empty.
        if (actions.isNotEmpty()) {
            Box {
                // This state is remembered inside the branch. If actions become empty, it is
                // dropped and the menu starts closed when the branch returns.
                val menuExpanded = remember { mutableStateOf(false) }
                // A tap only sets menuExpanded to true. FolderActionsMenu gets the same state
                // object, so it is the one that closes the menu again. The touch area is 6 + 23 +
                // 6 = 35 dp square, and the outer 4.dp end padding lies outside it.
                Icon(
                    painter = painterResource(Res.drawable.ic_more),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .clickableItem { menuExpanded.value = true }
                        .padding(6.dp)
                        .size(23.dp),
                    tint = MaterialTheme.typography.k().g()
                )
                // The menu is placed in the same Box as its icon so it anchors to that icon.
                FolderActionsMenu(menuExpanded, component, actions)
            }
        }
        // The popup icon is always composed and always last in the row. It has the same 35 dp
        // touch area as the more icon and opens through popupController.
        Icon(
            painter = painterResource(Res.drawable.ic_popup),
            contentDescription = null,
            modifier = Modifier
                .clickableItem { popupController.show() }
                .padding(6.dp)
                .size(23.dp),
            tint = MaterialTheme.typography.k().g()
        )
    }
}

/**
 * Shows the folder at index in folders. Because folders.value is read during composition, the row
 * recomposes when the list changes, and its click callback captures the folder that the row last
 * showed.
 */
@Composable
private fun LazyItemScope.FolderListItem(
    component: DriveBackupScreen,
    folders: State<List<Folder>>,
    index: Int
) {
    // index must be a valid position in folders.value at composition time, or the list lookup
    // throws.
    val folder = folders.value[index]
    // FolderRow gets a click callback that opens the folder by both its name and its path.
    FolderRow(folder, component.navigator) {
        // openFolder gets the name first and then the path, through the same navigator that
        // FolderRow receives.
        component.navigator.openFolder(folder.name, folder.path)
    }
}
