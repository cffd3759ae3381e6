/*
 * Composes the desktop main frame from MainComponent. A scrollable left column holds the tab rows
 * and then fixed rows that call the root's open methods; the stack's active page fills the rest of
 * that row, and a mini player sits below. Tab rows come from the visible home categories and from
 * the stack's active configuration. Clicking a tab calls select, which changes the stack and so
 * recomposes both the highlight and the page.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.pointerInput
import com.norvitix.puremusic.media.events.EventBus
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayer
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.HomeCategoriesSettings
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.rememberCoroutineScope
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.addMusicGuide
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineAdd24
import com.norvitix.puremusic.resources.strings.cache_settings
import com.norvitix.puremusic.resources.strings.outlineFolder24
import com.norvitix.puremusic.resources.strings.add_media_provider
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.resources.strings.history
import com.norvitix.puremusic.resources.strings.outlineSettings24
import com.norvitix.puremusic.resources.strings.roundFavorite24
import com.norvitix.puremusic.resources.strings.roundHistory24
import com.norvitix.puremusic.resources.strings.login_from_other_device
import com.norvitix.puremusic.resources.strings.roundQrCode24
import com.norvitix.puremusic.resources.strings.roundSync24
import com.norvitix.puremusic.resources.strings.my_top_tracks
import com.norvitix.puremusic.resources.strings.roundRemove24
import com.norvitix.puremusic.resources.strings.settings
import com.norvitix.puremusic.resources.strings.songBlacklist
import com.norvitix.puremusic.resources.strings.starFill24px
import com.norvitix.puremusic.resources.strings.to_login_other_device
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The main screen's frame on the desktop: the tabs the home-categories settings show, at the left;
 * the page of the chosen tab beside them; the mini player along the bottom.
 */
@Composable
fun renderBottomBar(component: MainComponent) {
    // Subscribing recomposes the column when the home-categories settings change which tabs are
    // shown.
    val visibleTabs by HomeCategoriesSettings.visibleCategories.subscribeAsState()
    // The stack state marks the selected row and feeds Children below.
    val stack by component.stack.subscribeAsState()
    // The scope is tied to this composable, so any job it launches is cancelled when the frame
    // leaves the composition.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize()) {
        // Weight 1 gives this row all the height that the mini player does not take.
        Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // A fixed 180 dp column that scrolls vertically, so every row stays reachable in a
            // short window.
            Column(modifier = Modifier.width(180.dp).fillMaxHeight().verticalScroll(rememberScrollState()).padding(top = 12.dp)) {
                visibleTabs.forEach { item ->
                    val selected = item.routeConfig == stack.active.configuration
                    // Only tab rows pass selected; the fixed rows below keep the default false and
                    // are never highlighted.
                    FrameRow(item.resource, item.labelResource, selected) { component.select(item) }
                }
                // The root's pages that no tab holds: nothing else in the tree opens them.
                Spacer(Modifier.height(12.dp))
                // Each fixed row hands its page to the root component.
                FrameRow(Res.drawable.roundFavorite24, Res.string.favorites) { component.root.openFavorites() }
                FrameRow(Res.drawable.roundHistory24, Res.string.history) { component.root.openHistory() }
                FrameRow(Res.drawable.starFill24px, Res.string.my_top_tracks) { component.root.openStatistics() }
                FrameRow(Res.drawable.roundRemove24, Res.string.songBlacklist) {
                    // The blacklist row dispatches its root configuration instead of calling an
                    // open method.
                    component.root.dispatch(DefaultRootComponent.Configuration.Blacklist)
                }
                FrameRow(Res.drawable.outlineFolder24, Res.string.cache_settings) { component.root.openFolders() }
                FrameRow(Res.drawable.baselineAdd24, Res.string.add_media_provider) {
                    // addMusicGuide(false) supplies the suspend block, which runs in the frame's
                    // scope.
                    scope.launch(block = component.root.addMusicGuide(false))
                }
                // Pairing: this machine's sync server page, and the page that sends a drive to another machine.
                FrameRow(Res.drawable.roundQrCode24, Res.string.login_from_other_device) { component.root.openSync() }
                FrameRow(Res.drawable.roundSync24, Res.string.to_login_other_device) { component.root.openScanner() }
                FrameRow(Res.drawable.outlineSettings24, Res.string.settings) { component.root.openSettings() }
            }
            // Children draws the active child of the stack with MainChildContent's content lambda
            // and takes the remaining width.
            Children(
                stack = stack,
                modifier = Modifier.weight(1f).fillMaxHeight(),
                content = MainChildContent.childContentLambda,
            )
        }
        // A long press locates the playing song in the songs list, as the phone layout's bar does.
        val locate = Modifier.pointerInput(Unit) { detectTapGestures(onLongPress = { EventBus.post("EVENT_SCROLL_TO_PLAY_SONG") }) }
        // With Unit as its key, the long-press detector is installed once and never restarted; the
        // remembered flag starts false and lasts as long as this composable, and the mini player
        // gets the root's player component and the root itself.
        MiniPlayer(component.root.playerComponent(), Modifier.fillMaxWidth().then(locate), component.root, 1f, null, remember { mutableStateOf(false) }, null, null)
    }
}

/** One row of the frame's left column: an icon and its label; the whole row is the click target. */
@Composable
private fun FrameRow(icon: DrawableResource, label: StringResource, selected: Boolean = false, onClick: () -> Unit) {
    // Primary marks the selected tab; every other row uses onBackground for both icon and text.
    val contentColor = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onBackground
    }
    // clickable comes before padding, so the padded area is part of the click target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label doubles as the icon's content description.
        Icon(
            painter = painterResource(icon),
            contentDescription = stringResource(label),
            modifier = Modifier.size(24.dp),
            tint = contentColor,
        )
        Text(
            text = stringResource(label),
            modifier = Modifier.padding(start = 8.dp),
            color = contentColor,
            fontSize = 12.5.sp,
        )
    }
}
