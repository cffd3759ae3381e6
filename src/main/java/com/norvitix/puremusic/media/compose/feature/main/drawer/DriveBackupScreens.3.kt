package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.drive_accounts
import com.norvitix.puremusic.resources.strings.outlineFavoriteBorder24 as outline_favorite_border_24
import com.norvitix.puremusic.resources.strings.sign_out
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.lyrics.ScaledCheckbox
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import androidx.compose.a.d.D
import androidx.compose.a.d.M
import androidx.compose.a.e.B
import androidx.compose.a.e.G
import androidx.compose.c.aA
import androidx.compose.c.bZ
import androidx.compose.d.h.d.d
import androidx.compose.d.u
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun ScreenContent(component: DriveBackupComponent, selectedState: bZ<*>, scrollState: G, statusState: bZ<*>, itemsFlag: bZ<*>, selectionState: SelectionState, itemsState: bZ<*>, tint: u, extraSpacing: Float, spacing: Float, checkboxSize: Float, painter: d, onItemClick: (Boolean) -> Unit) {
    val enabled = component.enabled.subscribeAsState()
    ScaledCheckbox(
            checked = stateValue(itemsState).checked,
            enabled = enabled.value,
            onCheckChanged = { OnPlayClicked(component) },
            checkboxSize = checkboxSize,
    ) {
        SongListContent(
                tint = tint,
                scrollState = scrollState,
                spacing = spacing,
                onItemClick = onItemClick,
                component = component,
                selectedState = selectedState,
                selectionState = selectionState,
                itemsFlag = itemsFlag,
                itemsState = itemsState,
                statusState = statusState,
                painter = painter,
                extraSpacing = extraSpacing,
                scope = this
        )
    }
}

/**
 * This is an unchecked cast. It throws if the state value is not a List, including when the value
 * is null.
 */
private fun getItems(
        fileSorterSpecState: bZ<*>
) = fileSorterSpecState.value as List<*>

/**
 * This throws if the value is null or not a Boolean.
 */
private fun isEnabled2(
        itemsFlag: bZ<*>
) = itemsFlag.value as Boolean

private fun getFiles(
        itemsState: bZ<*>
) = itemsState.value as List<*>

private fun isSyncing(
        statusState: bZ<*>
) = statusState.value as Boolean

private fun scrollToStart(scrollState: G, statusState: bZ<*>, scope: CoroutineScope, screen: DriveScreen, index: Int) {
    // The unchecked casts throw ClassCastException if the state does not hold a Boolean or the
    // screen is not a DriveBackupComponent.
    scrollToStartIfNeeded(scrollState, statusState.value as Boolean, scope, screen as DriveBackupComponent, index)
}

private fun B.emptyListContent() {
}

private fun enableOption(flag: aA<Boolean>) = setExpanded(flag, true)

private fun disableOption(flag: aA<Boolean>) = setExpanded(flag, false)

/**
 * The index is the position in the labels built by ActionMenu: 0 opens the drive accounts and 1
 * signs out. Index 1 can only arrive while signed in, because only then is a second label added.
 * Any other index does nothing, but the menu flag is still set to false first.
 */
private fun onActionSelected(flag: aA<Boolean>, index: Int, component: DriveBackupComponent) {
    setExpanded(flag, false)
    when(index) {
        0 -> {
            component.root.openDriveAccounts()
        }
        1 -> {
            component.signOut()
        }
    }
}

@Composable
private fun LabelText(label: String) = TitleText(label, false)

private fun setExpanded(flag: aA<Boolean>, value: Boolean) {
    flag.a(value)
}

@Composable
private fun M.ActionMenu(component: DriveBackupComponent, flag: aA<Boolean>) {
    val labels = ArrayList<String>()
    labels.add(stringResource(Res.string.drive_accounts))
    // The second action is only offered while an account is signed in.
    if (component.isSignedIn) {
        labels.add(stringResource(Res.string.sign_out))
    }
    // The position in this list is passed on as the action index, so the order of the labels above
    // must match the branches in onActionSelected.
    labels.forEachIndexed { index, label ->
        DropdownMenuItem(
                text = { LabelText(label) },
                onClick = { onActionSelected(flag, index, component) },
        )
    }
}

private fun clearFlag(flag: aA<Boolean>) {
    flag.a(false)
}

/**
 * The index must be a valid position in selectionItems, or the lookup throws. The flag is set to
 * false before the sort type changes.
 */
private fun selectItem(flag: aA<Boolean>, component: DriveBackupComponent, selectionItems: List<SortSpec.SortType>, index: Int) {
    flag.a(false)
    component.changeSortType(selectionItems[index].type)
}

@Composable
private fun SelectableItemText(label: String, index: Int, selectedIndex: Int) =
        TitleText(label, index == selectedIndex)

@Composable
private fun M.SelectionList(selectionItems: List<SortSpec.SortType>, component: DriveBackupComponent, flag: aA<Boolean>) {
    val labels = ArrayList<String>()
    // This stays 0 when no entry matches the current sort type, so the first entry is highlighted.
    // If several entries match, the last one wins.
    var selectedIndex = 0
    for (i in 0 until selectionItems.size) {
        labels.add(selectionItems[i].name)
        if (selectionItems[i].type == component.currentSortType) {
            selectedIndex = i
        }
    }
    // The labels are built from the same selectionItems list, so the index passed to selectItem
    // always points into that list.
    labels.forEachIndexed { index, label ->
        DropdownMenuItem(
                text = { SelectableItemText(label, index, selectedIndex) },
                onClick = { selectItem(flag, component, selectionItems, index) },
        )
    }
}

private fun runAction(action: () -> Unit) {
    action()
}

@Composable
private fun MediaItemRefreshPanel(onClick: () -> Unit, root: RootComponent, scope: CoroutineScope, flag: Boolean) {
    TagRefreshPanel(
            painterResource(Res.drawable.outline_favorite_border_24),
            onClick,
            root,
            scope,
            flag
    )
}

/**
 * The stored value is updated before the callback runs, so the callback reads the new state.
 */
private fun onCheckedChange(value: MutableValue<Boolean>, onChange: (Boolean) -> Unit, checked: Boolean) {
    value.value = checked
    onChange(checked)
}

@Composable
private fun SongItemRefreshPanel(onClick: () -> Unit, root: RootComponent, scope: CoroutineScope, flag: Boolean) {
    TagRefreshPanel(
            painterResource(Res.drawable.outline_favorite_border_24),
            onClick,
            root,
            scope,
            flag
    )
}

private fun showOption(flag: aA<Boolean>) = setMenuVisible(flag, true)

private fun hideOption(flag: aA<Boolean>) = setMenuVisible(flag, false)
