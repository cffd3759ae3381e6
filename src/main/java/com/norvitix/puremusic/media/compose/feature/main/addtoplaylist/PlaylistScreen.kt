/*
 * Shows two Material 3 bottom sheets driven by Decompose state. The first lists playlists from the
 * store, with a leading "new playlist" row, per-row check state, a counted action that appears
 * when something is selected, and a reload whenever scrolling nears the end. While the store's
 * child slot holds an instance, a second sheet is composed on top of it. That sheet asks for a
 * name and a folder choice, then calls `createPlaylist`. Every value is read through
 * `subscribeAsState`, and every user action goes back as a call on the store or on the child.
 */
package com.norvitix.puremusic.media.compose.feature.main.addtoplaylist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.resources.strings.artTwelveSidedCookie as ic_art_twelve_sided_cookie
import com.norvitix.puremusic.resources.strings.new_playlist
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.rename
import com.norvitix.puremusic.resources.strings.save
import com.norvitix.puremusic.resources.strings.song
import com.norvitix.puremusic.media.compose.components.SheetButton
import com.norvitix.puremusic.media.compose.feature.drive3.DenseTextField as AppTextField
import com.norvitix.puremusic.media.compose.feature.main.albums.BrowseInfoRow
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore
import com.norvitix.puremusic.media.compose.feature.root.RootChild2 as RootChild
import com.norvitix.puremusic.media.compose.feature.main.playlist.UpdateSelectionOnCheck
import com.norvitix.puremusic.media.compose.feature.main.playlist.AddToPlaylistAction
import com.norvitix.puremusic.media.compose.feature.main.playlist.ToggleFolderSelection
import com.norvitix.puremusic.media.compose.feature.root.smallSpacing
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.Icons
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.common.clickableItem as textClickable
import com.norvitix.puremusic.media.util.RootMessenger
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Puts the playlist picker in a modal sheet and closes it through `component.close()` when
 * dismissed. It also composes `RootContent` whenever `childSlot` has an active child, so the two
 * sheets can be on screen together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showPlaylist(
    component: PlaylistStore,
) {

    val sheetState = rememberModalBottomSheetState()
    // Keyed on `component`, so the sheet receives the same lambda across recompositions until the
    // store itself changes.
    val onBack = remember(component) { { component.close() } }

    ModalBottomSheet(
        onDismissRequest = onBack,
        sheetState = sheetState
    ) {
        Column {
            Spacer(modifier = Modifier.height(26.dp))
            // Subscribed inside the sheet content, so only this column recomposes when the store's
            // state changes.
            val homeState by component.state.subscribeAsState()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(Res.string.playlists),
                    modifier = Modifier
                        .padding(start = 16.dp, end = 24.dp)
                        .weight(1f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                // The counted action is composed only while `hasSelection` is true.
                // `selectedCount` is subscribed only in that branch.
                val canRename by component.hasSelection.subscribeAsState()
                if (canRename) {
                    val selectedCount by component.selectedCount.subscribeAsState()
                    // With 3 selected, the label reads as the rename string followed by "(3)".
                    // Tapping it calls `addToSelected()` on the store.
                    Text(
                        text = stringResource(Res.string.rename) + "(" + selectedCount + ")",
                        modifier = Modifier
                            .padding(start = 16.dp, end = 14.dp)
                            .textClickable { component.addToSelected() },
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }

            // Computed once per composition of the column and shared by every playlist row.
            val playlistIconCookie = Icons.defaultCover()
            val playlistWrappers = homeState.playLists
            val listState = rememberLazyListState()
            // The fixed header item takes layout index 0, so playlist `i` sits at layout index `i
            // + 1`. Both `totalItemsCount` and the load-more check below include that header.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState
            ) {
                // This header row is always first and does not come from state. Tapping it calls
                // `openPlaylistDetail()` on the store.
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.Transparent)
                            .itemClickable { component.openPlaylistDetail() }
                            .padding(top = 12.dp, bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.ic_art_twelve_sided_cookie),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 14.dp)
                                .size(45.dp)
                                .clip(AppShapes.coverShape)
                                .background(MaterialTheme.colorScheme.primary)
                                .padding(8.dp),
                            tint = Color.White
                        )
                        Column(
                            modifier = Modifier
                                .padding(start = 16.dp, end = 14.dp)
                                .weight(1f)
                        ) {
                            Text(
                                text = stringResource(Res.string.new_playlist),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                }
                // `homeState.selects` is indexed with the same index as `playLists`, so it must be
                // at least as long. Otherwise this row throws `IndexOutOfBoundsException`.
                itemsIndexed(playlistWrappers) { index, playlist ->
                    val onCheckedChange = remember(component) { UpdateSelectionOnCheck(component) }
                    // Keyed on the playlist too, so each row keeps its own click action. The
                    // action is rebuilt only when that row's playlist object changes.
                    val onPlaylistClick = remember(component, playlist) { AddToPlaylistAction(component, playlist) }
                    // For a playlist with 12 songs, the subtitle is the song string followed by
                    // ":12".
                    BrowseInfoRow(
                        cover = playlist.cover,
                        name = playlist.playlistEntity.playlistName,
                        des = stringResource(Res.string.song) + ":" + playlist.songCount,
                        iconCookie = playlistIconCookie,
                        checkboxState = homeState.selects[index],
                        onCheckedChange = onCheckedChange,
                        onPlaylistClick = onPlaylistClick
                    )
                }
            }

            // True once the last visible item is within two items of the end of the list
            val shouldLoadMore = remember {
                // Reads layout info inside `derivedStateOf`, so scrolling recomposes nothing
                // unless the boolean result flips. With nothing laid out yet, the result is false.
                derivedStateOf {
                    val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                        ?: return@derivedStateOf false
                    // Example: 10 playlists plus the header give 11 items, and the result becomes
                    // true once index 9 is visible. With only 3 playlists, all 4 items fit on
                    // screen, index 3 ≥ 2 holds, and it is true at once.
                    lastVisible.index >= listState.layoutInfo.totalItemsCount - 2
                }
            }
            // Keyed on the remembered state object, so this collector starts once and lives as
            // long as the sheet content.
            LaunchedEffect(shouldLoadMore) {
                // `snapshotFlow` emits only when the value changes. `reload()` therefore runs on
                // each false→true transition, plus once at start if already true, and not on every
                // scroll frame.
                snapshotFlow { shouldLoadMore.value }.collect { reachedEnd ->
                    if (reachedEnd) {
                        component.reload()
                    }
                }
            }
        }
    }

    // The child slot is observed outside the first sheet. The second sheet is composed alongside
    // it rather than replacing it.
    val childSlotState by component.childSlot.subscribeAsState()
    val root = childSlotState.child?.instance
    root?.let {
        RootContent(it)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RootContent(rootChild: RootChild) {
    // With `skipPartiallyExpanded`, the sheet moves straight to `Expanded`, which the focus effect
    // at the end waits for. Without it, the sheet could settle half-open and the keyboard would
    // never be requested.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    val scope = rememberCoroutineScope()
    // Can be null on platforms without a software keyboard. The effect below then skips `show()`.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Dismissing by swipe or scrim tap calls `dismiss()` right away, without the `hide()`
    // animation the buttons run first.
    val onBack = remember(rootChild) { { rootChild.dismiss() } }
    ModalBottomSheet(
        onDismissRequest = onBack,
        sheetState = sheetState
    ) {
        Column {
            Spacer(modifier = Modifier.height(26.dp))
            // A null title shows as empty text, so the row keeps its layout either way.
            Text(
                text = rootChild.title ?: "",
                modifier = Modifier.padding(start = 16.dp, end = 24.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            val textFieldColors = TextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.typography.bodyLarge.color,
                unfocusedTextColor = MaterialTheme.typography.bodyLarge.color,
                cursorColor = MaterialTheme.colorScheme.primary
            )
            // Not keyed, so typed text persists if `rootChild` changes while this composable stays
            // in composition. The text is discarded only when the sheet leaves composition.
            val userInName = remember {
                mutableStateOf("")
            }
            // `ImeAction.Done` is set, but no keyboard action handler is passed here, so only the
            // save button submits the name.
            AppTextField(
                value = userInName.value,
                onValueChange = { userInName.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 18.dp)
                    .focusRequester(focusRequester),
                textStyle = MaterialTheme.typography.titleMedium,
                placeholder = {
                    Text(
                        text = rootChild.placeholder ?: "",
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                colors = textFieldColors
            )

            Row(
                modifier = Modifier
                    .padding(start = 24.dp, top = 12.dp, end = 24.dp)
            ) {
                // Cancel waits for the sheet's hide animation to finish before calling
                // `dismiss()`, so the sheet slides out before the child slot drops it.
                SheetButton(
                    text = stringResource(Res.string.cancel),
                    shape = RoundedCornerShape(12.dp, 6.dp, 6.dp, 12.dp),
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    onClick = {
                        scope.launch {
                            // `hide()` suspends until the animation ends. This is why it runs
                            // inside the remembered coroutine scope.
                            sheetState.hide()
                            rootChild.dismiss()
                        }
                    }
                )
                Spacer(modifier = Modifier.width(4.dp))

                // `userInName` is a remembered state holder and is read at click time, so the
                // current text is used even though it is not a key.
                val onSaveName = remember(rootChild, scope, sheetState) {
                    {
                        // Only an exactly empty string is rejected. A name made of spaces passes
                        // through to `createPlaylist`.
                        if (userInName.value.isEmpty()) {
                            RootMessenger.showInRoot("Playlist name can't be empty")
                        } else {
                            // The trailing lambda hides and dismisses the sheet. The sheet stays
                            // open until `createPlaylist` invokes it.
                            rootChild.createPlaylist(userInName.value) {
                                scope.launch {
                                    sheetState.hide()
                                    rootChild.dismiss()
                                }
                            }
                        }
                    }
                }
                SheetButton(
                    text = stringResource(Res.string.save),
                    shape = RoundedCornerShape(6.dp, 12.dp, 12.dp, 6.dp),
                    onClick = onSaveName
                )
            }

            // Both values come from the child, so the radio list reflects the child's own folder
            // list and current selection index.
            val folders by rootChild.folders.subscribeAsState()
            val selectedIndex by rootChild.selectedIndex.subscribeAsState()
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Exactly one radio is checked, the one whose index equals `selectedIndex`. If
                // `selectedIndex` lies outside the list, none is checked.
                itemsIndexed(folders) { index, folder ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.Transparent)
                            .itemClickable { }
                            .padding(top = 12.dp, bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(start = 14.dp, end = 14.dp)
                                .weight(1f)
                        ) {
                            Text(
                                text = folder.title,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Text(
                                text = folder.desc,
                                modifier = Modifier
                                    .padding(top = smallSpacing),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // One remembered callback per (child, index) pair. Selection changes go
                        // through it, not through the row's own click.
                        val onSelect = remember(rootChild, index) { ToggleFolderSelection(rootChild, index) }
                        RadioButton(
                            selected = index == selectedIndex,
                            onClick = onSelect,
                            modifier = Modifier
                                .size(45.dp)
                        )
                    }
                }
                // A trailing spacer sized to the navigation bar inset, so the last folder row can
                // scroll clear of the system bar.
                item {
                    Spacer(modifier = Modifier.navigationBarsPadding())
                }
            }
        }
    }

    // Focus the name field and show the keyboard once the sheet is expanded
    LaunchedEffect(sheetState) {
        // `first()` suspends until the sheet reports `Expanded` and then stops collecting, so
        // focus and keyboard are requested once per sheet state. If the sheet leaves composition
        // before expanding, the effect is cancelled and neither call runs.
        snapshotFlow { sheetState.currentValue }
            .filter { it == SheetValue.Expanded }
            .first()
        // Needs the text field's `focusRequester` modifier to be attached already. Because the
        // sheet is expanded at this point, its content has been composed.
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
