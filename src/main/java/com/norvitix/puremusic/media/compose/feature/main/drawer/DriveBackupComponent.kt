/*
 * Declares the drive backup song screen as an abstract component and adds thin adapters around it,
 * each forwarding to one other call. refresh goes to folderList.refresh, SongListContent passes
 * the component, scroll state, tint and both spacings (converted to dp) to SongList, and
 * IconActionRow hands the more icon to TagRefreshPanel. TagRefreshPanel draws a clickable icon
 * whose tap runs only while enabled. The remaining members map one property or call onto another.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineMoreVert24
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource

/** A screen of the drive backup's songs (DriveBackupScreens.kt). */
interface DriveScreen

/**
 * The drive backup's song list: the songs page plus the backup account's sign-in and sort.
 * Nothing in the tree opens this screen, so nothing extends it.
 */
abstract class DriveBackupComponent(main: MainChildContext) : LibraryScreen(main), DriveScreen {
    /**
     * Only enabled is an observable Value; isSignedIn and currentSortType are plain reads, so a
     * composable sees their new values only when it recomposes for another reason.
     */
    abstract val enabled: Value<Boolean>
    abstract val isSignedIn: Boolean
    abstract val currentSortType: Int
    abstract fun signOut()
    abstract fun changeSortType(type: Int)
}

/** The drive accounts page (the drive list). */
fun RootComponent.openDriveAccounts() = openDriveList()

/**
 * The cast is a precondition: the state's value must be a QueueComponent.Data, or it throws
 * ClassCastException.
 */
internal fun stateValue(state: State<*>) = state.value as QueueComponent.Data

/** The list is being refreshed. */
internal val QueueComponent.Data.checked: Boolean get() = loading

/** The pull-to-refresh of the drive backup's list reloads it. */
fun OnPlayClicked(component: DriveBackupComponent) = component.refresh()

/**
 * OnPlayClicked and the pull-to-refresh both end here, so every reload of the drive backup's list
 * goes through folderList.
 */
fun DriveBackupComponent.refresh() = folderList.refresh()

/** The drive backup's rows: its song list, [spacing] below the top. */
@Composable
fun SongListContent(
    tint: Modifier, scrollState: LazyListState, spacing: Float, onItemClick: (Boolean) -> Unit,
    component: DriveBackupComponent, selectedState: State<*>, selectionState: SelectionState, itemsFlag: State<*>,
    itemsState: State<*>, statusState: State<*>, painter: Painter, extraSpacing: Float, scope: BoxScope,
) = SongList(component, scrollState, tint, spacing.dp, extraSpacing.dp, 0, {}, {})

/** A row's action icon (the more icon) that runs [onClick]. */
@Composable
fun IconActionRow(onClick: () -> Unit, root: RootComponent, scope: CoroutineScope, enabled: Boolean) =
    TagRefreshPanel(painterResource(Res.drawable.outlineMoreVert24), onClick, root, scope, enabled)

/**
 * The icon always stays on screen and clickable; only the callback is gated, so a tap while
 * enabled is false does nothing.
 */
@Composable
fun TagRefreshPanel(painter: Painter, onClick: () -> Unit, root: RootComponent, scope: CoroutineScope, enabled: Boolean) {
    // The tint is taken from the bodyLarge text color, so the icon follows the body text color of
    // the current theme.
    Icon(painter, null, Modifier.clickableItem { if (enabled) onClick() }.padding(8.dp), tint = MaterialTheme.typography.bodyLarge.color)
}

/**
 * Writing the MutableState makes every composable that reads flag recompose and show or hide the
 * menu.
 */
internal fun setMenuVisible(flag: MutableState<Boolean>, visible: Boolean) {
    flag.value = visible
}

/** Sets the state's value (the compiled form of `state.value = value`). */
internal fun <T> MutableState<T>.a(value: T) {
    this.value = value
}

/** The desktop keeps the press ripple. */
fun PlatformUtils.disableRipple(): Boolean = false

/**
 * Callers that ask for medium get roundedSmall, so both names give the same corner shape.
 */
val Shapes.medium get() = roundedSmall

/**
 * The setting is read on every call, so the song rows pick up a change at their next
 * recomposition.
 */
fun AppSettings.isSongTitleShowSingleLine(): Boolean = songTitleShowSingleLine

/** The text at a song row's end on wide layouts: its length. */
val SongDetail.trailingText: String get() = durationText
