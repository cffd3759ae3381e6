/*
 * Builds the Compose pieces of the drive backup screen: a song row showing artwork, title and
 * subtitle, a screen body that nests the song list inside a scaled checkbox header, and the
 * dropdown menus for account actions and sort order. Screen state arrives as untyped State<*>
 * values, and small helpers cast each one to a List or Boolean, so callers must pass a state
 * holding the matching type. Menu entries first pass false to the shared MutableState flag, then
 * forward the choice to DriveBackupComponent as an account action or a new sort type.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as DriveArtworkImage
import com.norvitix.puremusic.media.playback.PlayStateObserver
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.drive_accounts
import com.norvitix.puremusic.resources.strings.outlineFavoriteBorder24 as outline_favorite_border_24
import com.norvitix.puremusic.resources.strings.sign_out
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.lyrics.ScaledCheckbox
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.widget.MenuItemText as TitleText
import androidx.compose.material3.DropdownMenuItem
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Renders one song row. On desktop only the text column handles clicks, while the row draws the
 * indication. Both use the same interaction source, so presses on the column still show on the
 * whole row. The trailing slot is a Checkbox bound to toggleValue when showToggle is true.
 * Otherwise it is toggleContent, which defaults to IconActionRow built from onActionClick, root,
 * scope and enabled.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SongItem(
    song: SongDetail,
    subtitle: String,
    showToggle: Boolean,
    toggleValue: MutableValue<Boolean>,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    padding: Dp,
    onActionClick: () -> Unit,
    enabled: Boolean,
    toggleContent: @Composable () -> Unit = {
        IconActionRow(onActionClick, root, scope, enabled)
    },
    onToggleChange: (Boolean) -> Unit,
    onLongClick: () -> Unit,
    onClick: () -> Unit
) {
    // remember keeps one source across recompositions, so the row's indication and the column's
    // clickable observe the same presses.
    val interactionSource = remember { MutableInteractionSource() }
    // Platforms that disable the ripple get no indication at all
    val indication = if (PlatformUtils.disableRipple()) null else LocalIndication.current
    val playState by PlayStateObserver.playState.subscribeAsState()
    // Only ids are compared, so every row whose song id matches the playing song is highlighted,
    // including duplicates of the same song.
    val isPlaying = song.song.id == playState.song.id
    // On desktop only the text column handles clicks; elsewhere the whole row does
    val rowModifier = if (PlatformUtils.isDesktop()) {
        // The desktop row has no click handler, only the indication, so clicks reach the handlers
        // only through the text column below.
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .indication(interactionSource, indication)
            .padding(top = 8.dp, end = padding, bottom = 8.dp)
    } else {
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = indication,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(top = 8.dp, end = padding, bottom = 8.dp)
    }
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DriveArtworkImage(
            song,
            song.song.title,
            Modifier
                .padding(start = 14.dp)
                .size(45.dp)
                .clip(Shapes.medium),
            contentScale = ContentScale.Crop,
            placeholder = placeholder
        )
        // On desktop the column takes the clicks with indication null, so the press effect is
        // drawn once, by the row. weight(1f) gives the column whatever width remains after the
        // 14dp plus 45dp artwork and the trailing items.
        val columnModifier = if (PlatformUtils.isDesktop()) {
            Modifier
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = onLongClick,
                    onClick = onClick
                )
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        } else {
            Modifier
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        }
        Column(
            modifier = columnModifier
        ) {
            // Int.MAX_VALUE means no line limit. The single-line setting applies to both the title
            // and the subtitle.
            val maxLines = if (AppSettings.isSongTitleShowSingleLine()) 1 else Int.MAX_VALUE
            val titleStyle = LocalAppTypography.current.songTitle
            // For example, when this row's song id equals the playing song's id, the title uses
            // the theme's primary color instead of the songTitle style color.
            val titleColor = if (isPlaying) {
                MaterialTheme.colorScheme.primary
            } else {
                LocalAppTypography.current.songTitle.color
            }
            Text(
                text = song.song.title,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = titleStyle
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 0.5.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The trailing text is shown only in wide layouts and is capped at one line.
        if (PlatformUtils.isWideLayout()) {
            Text(
                text = song.trailingText,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        }
        // The box's checked state comes from subscribing to toggleValue. The change handler writes
        // the new value there first and only then reports it through onToggleChange.
        if (showToggle) {
            val toggled by toggleValue.subscribeAsState()
            Checkbox(
                checked = toggled,
                onCheckedChange = {
                    toggleValue.value = it
                    onToggleChange(it)
                },
                modifier = Modifier.size(45.dp)
            )
        } else {
            toggleContent()
        }
    }
}

/**
 * Lays out the screen body as a ScaledCheckbox whose click runs OnPlayClicked on the component and
 * whose enabled state follows component.enabled. The checkbox content receives the list, and its
 * own receiver is passed on as scope, so SongListContent runs inside that content block.
 */
@Composable
private fun ScreenContent(component: DriveBackupComponent, selectedState: State<*>, scrollState: LazyListState, statusState: State<*>, itemsFlag: State<*>, selectionState: SelectionState, itemsState: State<*>, tint: Modifier, extraSpacing: Float, spacing: Float, checkboxSize: Float, painter: Painter, onItemClick: (Boolean) -> Unit) {
    val enabled = component.enabled.subscribeAsState()
    ScaledCheckbox(
            checked = stateValue(itemsState).checked,
            enabled = enabled.value,
            onClick = { OnPlayClicked(component) },
            topPadding = checkboxSize.dp,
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
 * The cast is unchecked at compile time. A state holding anything other than a List fails at
 * runtime with ClassCastException, even though the parameter name suggests a sort spec.
 */
private fun getItems(
        fileSorterSpecState: State<*>
) = fileSorterSpecState.value as List<*>

/**
 * The state must hold a Boolean. Any other value throws ClassCastException.
 */
private fun isEnabled2(
        itemsFlag: State<*>
) = itemsFlag.value as Boolean

/**
 * Same contract as getItems: the state must hold a List.
 */
private fun getFiles(
        itemsState: State<*>
) = itemsState.value as List<*>

/**
 * The state must hold a Boolean, as in isEnabled2.
 */
private fun isSyncing(
        statusState: State<*>
) = statusState.value as Boolean

/**
 * Casts both arguments before delegating. A DriveScreen that is not a DriveBackupComponent, or a
 * non-Boolean status, throws ClassCastException.
 */
private fun scrollToStart(scrollState: LazyListState, statusState: State<*>, scope: CoroutineScope, screen: DriveScreen, index: Int) {
    scrollToStartIfNeeded(scrollState, statusState.value as Boolean, scope, screen as DriveBackupComponent, index)
}

private fun LazyListScope.emptyListContent() {
}

/**
 * Forwards true to setExpanded.
 */
private fun enableOption(flag: MutableState<Boolean>) = setExpanded(flag, true)

/**
 * Forwards false to setExpanded.
 */
private fun disableOption(flag: MutableState<Boolean>) = setExpanded(flag, false)

/**
 * The index follows the label order built in ActionMenu: 0 opens the drive accounts screen and 1
 * signs out. Any other index only passes false to the flag.
 */
private fun onActionSelected(flag: MutableState<Boolean>, index: Int, component: DriveBackupComponent) {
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

/**
 * Both the expand and collapse helpers route through here, so they pass the value to the flag in
 * one place.
 */
private fun setExpanded(flag: MutableState<Boolean>, value: Boolean) {
    flag.a(value)
}

/**
 * Labels are rebuilt on every composition. The sign-out entry is appended only while signed in, so
 * index 1 can reach onActionSelected only in that case.
 */
@Composable
private fun ColumnScope.ActionMenu(component: DriveBackupComponent, flag: MutableState<Boolean>) {
    val labels = ArrayList<String>()
    labels.add(stringResource(Res.string.drive_accounts))
    // The second action is only offered while an account is signed in.
    if (component.isSignedIn) {
        labels.add(stringResource(Res.string.sign_out))
    }
    labels.forEachIndexed { index, label ->
        DropdownMenuItem(
                text = { LabelText(label) },
                onClick = { onActionSelected(flag, index, component) },
        )
    }
}

/**
 * Passes false to the flag directly, without going through setExpanded.
 */
private fun clearFlag(flag: MutableState<Boolean>) {
    flag.a(false)
}

/**
 * The flag is handed false before the sort type changes. The index must lie within selectionItems,
 * or the lookup throws IndexOutOfBoundsException.
 */
private fun selectItem(flag: MutableState<Boolean>, component: DriveBackupComponent, selectionItems: List<SortSpec.SortType>, index: Int) {
    flag.a(false)
    component.changeSortType(selectionItems[index].type)
}

@Composable
private fun SelectableItemText(label: String, index: Int, selectedIndex: Int) =
        TitleText(label, index == selectedIndex)

/**
 * Marks the item whose type equals the component's current sort type. selectedIndex stays 0 when
 * nothing matches, so the first item appears selected. If several items match, the last one wins.
 * For example, with items Name, Date and Size and a current type equal to Date's, selectedIndex
 * becomes 1.
 */
@Composable
private fun ColumnScope.SelectionList(selectionItems: List<SortSpec.SortType>, component: DriveBackupComponent, flag: MutableState<Boolean>) {
    val labels = ArrayList<String>()
    var selectedIndex = 0
    for (i in 0 until selectionItems.size) {
        labels.add(selectionItems[i].name)
        if (selectionItems[i].type == component.currentSortType) {
            selectedIndex = i
        }
    }
    labels.forEachIndexed { index, label ->
        DropdownMenuItem(
                text = { SelectableItemText(label, index, selectedIndex) },
                onClick = { selectItem(flag, component, selectionItems, index) },
        )
    }
}

/**
 * Runs the given action immediately on the caller's thread.
 */
private fun runAction(action: () -> Unit) {
    action()
}

/**
 * Passes the favorite-border drawable plus the caller's click handler, root, scope and flag
 * straight to TagRefreshPanel.
 */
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
 * Stores the new value before notifying, the same order the checkbox in SongItem uses.
 */
private fun onCheckedChange(value: MutableValue<Boolean>, onChange: (Boolean) -> Unit, checked: Boolean) {
    value.value = checked
    onChange(checked)
}

/**
 * Builds TagRefreshPanel with the same icon and arguments as MediaItemRefreshPanel.
 */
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

/**
 * Forwards true to setMenuVisible.
 */
private fun showOption(flag: MutableState<Boolean>) = setMenuVisible(flag, true)

/**
 * Forwards false to setMenuVisible.
 */
private fun hideOption(flag: MutableState<Boolean>) = setMenuVisible(flag, false)
