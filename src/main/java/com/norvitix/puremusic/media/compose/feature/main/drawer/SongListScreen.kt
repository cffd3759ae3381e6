/*
 * Draws the library's song list in a portrait or landscape layout, picked by screen orientation,
 * with helpers that scroll the list to a remembered song. Controls picks the layout. Each layout
 * makes its own LazyListState and passes it to SongList with a count of extra items placed before
 * the songs. SongList renders those header items, then one row per song, with a letter index, a
 * letter toast and the selection bars drawn over the list. Scroll targets add the header counts to
 * the screen's positionToScroll to find the lazy index, and scrollToIndex does nothing while that
 * position is negative.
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
import kotlinx.coroutines.delay
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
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
import com.norvitix.puremusic.media.settings2.AppSettings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.resources.resolveString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.charset.Charset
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
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem
import org.jetbrains.compose.resources.stringResource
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


private val ItemSpacing = 8.dp
private val ItemIconSize = 45.dp
/**
 * A row's height is the icon plus spacing above and below it: 45 + 8 * 2 = 61 dp.
 */
private val ItemHeight = ItemIconSize + ItemSpacing * 2f

@Composable
fun Controls(component: LibraryComponent) {
    // Both layouts need a LibraryScreen. Portrait casts here and landscape casts when it reads
    // headerState, so any other LibraryComponent fails with ClassCastException.
    if (ScreenUtil.isPortrait()) {
        PortraitLayout(component as LibraryScreen)
    } else {
        LandscapeLayout(component)
    }
}

/**
 * In landscape the list fills the whole box, and ListOverlay is drawn over it afterwards. The
 * list's top padding is the status bar inset plus TopBarHeight, and its header rows come from
 * wideHeaderItems, which also gets the count 2.
 */
@Composable
private fun LandscapeLayout(component: LibraryComponent) {
    val uiState = component.state.subscribeAsState()
    val scope = rememberCoroutineScope()
    val headerState = (component as LibraryScreen).headerState.subscribeAsState()
    Box(Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()
        // Two extra items sit in front of the list content in this layout.
        SongList(
            component,
            listState,
            Modifier.fillMaxSize(),
            topInset(),
            TopBarHeight,
            2,
            { ListOverlay(listState) },
            { wideHeaderItems(listState, uiState, scope, component, headerState, 2) }
        )
        // The Unit key makes onListShown run once, when the layout enters composition, and not on
        // recomposition. The effect's result is what gets disposed when the layout leaves.
        DisposableEffect(Unit) {
            onListShown(component, listState, uiState, scope, 2, headerState)
        }
        LocateEventHandler(component.locateEvent, object : LocateListener {
            // This must match the 2 passed to SongList as headerCount.
            private val headerCount = 2

            override fun onDismiss() {
                // Landscape also skips the rows from headerItems(headerState). For example, 3 such
                // rows and positionToScroll 10 scroll to item 10 + 3 + 2 = 15.
                scrollToIndex(listState, scope, component, headerItems(headerState).size + headerCount)
            }
        })
    }
}

/**
 * Jumps to the item to scroll to when the list already shows its first item,
 * otherwise scrolls the list back to the top.
 */
fun scrollToStartIfNeeded(
    listState: LazyListState,
    enabled: Boolean,
    scope: CoroutineScope,
    screen: LibraryScreen,
    offset: Int
) {
    // It jumps to the remembered song only when enabled and the list already shows item 0.
    // Otherwise, including when disabled, it scrolls to the top. The list needs at least one
    // laid-out item, since first() throws on an empty visibleItemsInfo.
    if (enabled && listState.layoutInfo.visibleItemsInfo.first().index == 0) {
        scrollToIndex(listState, scope, screen, offset)
        // Returning here keeps the scroll-to-top launch below from running after the jump.
        return
    }
    scope.launch {
        listState.scrollToItem(0, 0)
    }
}

/**
 * The offset turns a song position into a lazy index past the header items, so position 4 with
 * offset 1 scrolls to item 5. The scroll runs in a launched coroutine, so it happens after this
 * call returns.
 */
fun scrollToIndex(listState: LazyListState, scope: CoroutineScope, screen: LibraryScreen, offset: Int) {
    val positionToScroll: Int = screen.positionToScroll
    if (positionToScroll >= 0) {
        scope.launch {
            listState.scrollToItem(positionToScroll + offset, 0)
        }
    }
}

/**
 * In portrait the Column pads by the status bar inset and places TopBar above the list. The list
 * therefore gets 0.dp top padding and no extra padding. Its single header item is why locate
 * scrolls here add 1.
 */
@Composable
private fun PortraitLayout(screen: LibraryScreen) {
    Column(Modifier.fillMaxSize().padding(top = topInset())) {
        TopBar("", actions = { TopBarActions(screen) }, elevation = 0.dp)
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        // One extra item sits in front of the list content in this layout.
        SongList(
            screen,
            listState,
            Modifier.fillMaxSize(),
            0.dp,
            null,
            1,
            { PortraitListOverlay() },
            { portraitHeaderItems() }
        )
        LocateEventHandler(screen.locateEvent, object : LocateListener {
            override fun onDismiss() {
                scrollToIndex(listState, scope, screen, 1)
            }
        })
    }
}

/** Song list with a scrollbar, an optional letter index and the selection bars drawn over it. */
@Composable
fun SongList(
    component: SongListComponent,
    listState: LazyListState,
    modifier: Modifier,
    topPadding: Dp,
    extraTopPadding: Dp?,
    headerCount: Int,
    content: @Composable () -> Unit,
    header: LazyListScope.() -> Unit,
) {
    val showLetterIndex by component.showLetterIndex.subscribeAsState()
    // An empty string means no letter overlay; it is the only switch for the centred text.
    var toastText by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val playingSong by component.playingSong.subscribeAsState()
    val songs by component.songs.subscribeAsState()
    // The same selection state drives the rows' toggles, the top selection bar and the bottom
    // selection bar.
    val selection = component.selection
    val selected by selection.selected.subscribeAsState()
    val showScrollbar by component.showScrollbar.subscribeAsState()
    // itemCount spans header items plus songs, the full lazy index range that scrollToLetter
    // receives.
    val itemCount = songs.size + headerCount

    Box(Modifier.fillMaxSize()) {
        val highlightedSong by component.highlightedSong.subscribeAsState()
        val placeholder = AppImages.albumPlaceholder
        // The same 6.dp serves as the list's end padding and the letters' start padding. When the
        // index is hidden it is 0.dp.
        val letterIndexPadding = if (showLetterIndex) 6.dp else 0.dp
        // In landscape this is topInset() + TopBarHeight; in portrait it is 0.dp, since
        // extraTopPadding is null.
        val listTopPadding = if (extraTopPadding != null) topPadding + extraTopPadding else topPadding

        LazyColumnScrollbar(
            state = listState,
            settings = rememberScrollbarSettings(showScrollbar),
        ) {
            LazyColumn(
                modifier = modifier,
                state = listState,
                contentPadding = PaddingValues(top = listTopPadding, end = letterIndexPadding),
            ) {
                header()
                // index counts songs only, with header items excluded, so it indexes
                // selection.items directly. A long click starts selection at that row only when no
                // selection is active, and any toggle change ends the whole selection.
                itemsIndexed(songs) { index, song ->
                    SongItem(
                        song = song,
                        subtitle = song.artistNames,
                        showToggle = selected,
                        toggleValue = selection.items[index],
                        root = component.root,
                        placeholder = placeholder,
                        scope = scope,
                        padding = 6.dp,
                        onActionClick = {},
                        enabled = false,
                        toggleContent = { MenuIconButton(painterResource(Res.drawable.ic_more), { song }, component.root, scope, false) },
                        onToggleChange = { selection.finishSelection() },
                        onLongClick = { if (!selected) selection.startEditing(index) },
                        onClick = { component.onSongClick(song) },
                    )
                }
            }
        }

        // Remembering the derived state keeps the LaunchedEffect key the same object, so the
        // collector is not restarted on each recomposition.
        val isScrolling = remember { derivedStateOf { listState.isScrollInProgress } }
        LaunchedEffect(isScrolling) {
            // snapshotFlow emits only when the scrolling flag changes, so the highlight is cleared
            // as a scroll starts. highlightedSong is read through its delegate, so the current
            // value is checked.
            snapshotFlow { isScrolling.value }.collect { scrolling ->
                if (scrolling && highlightedSong != null) {
                    component.clearHighlightedSong()
                }
            }
        }

        // The column is aligned to the end and padded by listTopPadding, so the letters start
        // below the same top space as the list.
        if (showLetterIndex) {
            val indexLetters by component.indexLetters.subscribeAsState()
            Column(
                Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = listTopPadding)
                    // Keeps taps between letters from reaching the list underneath.
                    .noRippleClickable {}
            ) {
                for (letter in indexLetters) {
                    Text(
                        letter,
                        Modifier
                            .noRippleClickable {
                                // Setting the text shows the centred letter overlay for a second. A
                                // second pick within that second is also cleared by the first timer.
                                toastText = letter
                                scope.launch {
                                    delay(1000L)
                                    toastText = ""
                                }
                                component.selectLetter(letter)
                                scrollToLetter(listState, scope, component, itemCount)
                            }
                            .padding(start = letterIndexPadding, top = 1.dp, bottom = 1.dp),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        // The toast is composed only while toastText is set; the 1000 ms timer in the letter click
        // removes it by emptying the text.
        if (toastText.isNotEmpty()) {
            val toastBackground by remember { mutableStateOf(Color(0x44000000)) }
            Text(
                text = toastText,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(toastBackground)
                    .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 10.dp)
                    .align(Alignment.Center),
                color = Color.LightGray,
            )
        }

        // Later children of the Box draw on top. The overlay content and the selection bars
        // therefore sit above the list, the letter index and the toast.
        content()

        // The background and the empty click handler stop taps on the bar from reaching the list.
        // It is padded by topPadding only, not the extra padding, so in landscape it sits just
        // under the status bar inset.
        SelectionTopBar(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .noRippleClickable {}
                .padding(start = 18.dp, top = topPadding, end = 18.dp, bottom = 0.dp)
                .height(SelectionBarHeight),
            selectionState = selection,
        )

        // The bar is aligned to the bottom and lifted by LocalBottomBarPadding. Its playlist and
        // queue actions act on the component's current selection.
        SelectionBottomBar(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(bottom = LocalBottomBarPadding.current),
            selectionState = selection,
            onAddToPlaylist = { component.addSelectionToPlaylist() },
            onAddToQueue = { component.addSelectionToQueue() },
        )
    }
}
