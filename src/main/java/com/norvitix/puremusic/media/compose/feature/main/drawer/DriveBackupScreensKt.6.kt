package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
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
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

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

@Composable
private fun FolderListScrollbar(listState: LazyListState) {
    HomeContent(listState)
}

// Header without any items.
private fun LazyListScope.noHeader() {
}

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
    DriveMenu(component)
}

private fun onRefreshClick(component: DriveBackupScreen) {
    component.refresh()
}

private fun onConfirmClick(component: DriveBackupScreen) {
    component.confirmSelection()
}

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
        val actions = component.menuActions
        // The more icon and its menu are composed only while menuActions is not empty.
        if (actions.isNotEmpty()) {
            Box {
                // This state is remembered inside the branch. If actions become empty, it is
                // dropped and the menu starts closed when the branch returns.
                val menuExpanded = remember { mutableStateOf(false) }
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
        component.navigator.openFolder(folder.name, folder.path)
    }
}
