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

private val ItemSpacing = 8.dp
private val ItemIconSize = 45.dp
/**
 * Row height is the icon plus spacing above and below: 45dp + 8dp * 2 = 61dp.
 */
private val ItemHeight = ItemIconSize + ItemSpacing * 2f

@Composable
fun Controls(component: LibraryComponent) {
    if (ScreenUtil.isPortrait()) {
        // The portrait path needs the component to be a LibraryScreen; any other LibraryComponent
        // fails this cast.
        PortraitLayout(component as LibraryScreen)
    } else {
        LandscapeLayout(component)
    }
}

@Composable
private fun LandscapeLayout(component: LibraryComponent) {
    val uiState = component.state.subscribeAsState()
    val scope = rememberCoroutineScope()
    val headerState = (component as LibraryScreen).headerState.subscribeAsState()
    Box(Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()
        // Two extra items sit in front of the list content in this layout.
        SongList(
            component as LibraryScreen,
            listState,
            Modifier.fillMaxSize(),
            topInset(),
            TopBarHeight,
            2,
            { ListOverlay(listState) },
            { wideHeaderItems(listState, uiState, scope, component, headerState, 2) }
        )
        // Keyed on Unit, so this runs once when the layout enters composition, not on every
        // recomposition.
        DisposableEffect(Unit) {
            onListShown(component, listState, uiState, scope, 2, headerState)
        }
        LocateEventHandler((component as LibraryScreen).locateEvent, object : LocateListener {
            private val headerCount = 2

            override fun onLocate() {
                // The target index skips the header items and then the two leading items handed to
                // SongList, so locating lands on the right row.
                scrollToIndex(listState, scope, component as LibraryScreen, headerItems(headerState).size + headerCount)
            }
        })
    }
}

/**
 * Jumps to the item to scroll to when the list already shows its first item,
 * otherwise scrolls the list back to the top.
 */
private fun scrollToStartIfNeeded(
    listState: LazyListState,
    enabled: Boolean,
    scope: CoroutineScope,
    screen: LibraryScreen,
    offset: Int
) {
    // This requires at least one visible item, since first() throws on an empty visible list.
    // Jumping happens only when the list is at the top; otherwise the list just returns to the
    // top.
    if (enabled && listState.layoutInfo.visibleItemsInfo.first().index == 0) {
        scrollToIndex(listState, scope, screen, offset)
        return
    }
    // scrollToItem suspends, so it runs in the composition's scope.
    scope.launch {
        listState.scrollToItem(0, 0)
    }
}

fun scrollToIndex(listState: LazyListState, scope: CoroutineScope, screen: LibraryScreen, offset: Int) {
    val positionToScroll: Int = screen.positionToScroll
    // A negative position means there is nothing to locate, and the list is left where it is.
    if (positionToScroll >= 0) {
        scope.launch {
            // The offset turns a content position into a list index by counting the items in front
            // of the content.
            listState.scrollToItem(positionToScroll + offset, 0)
        }
    }
}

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
            override fun onLocate() {
                // The 1 matches the single leading item given to SongList above.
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
    var toastText by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val playingSong by component.playingSong.subscribeAsState()
    val songs by component.songs.subscribeAsState()
    val selection = component.selection
    val selected by selection.selected.subscribeAsState()
    val showScrollbar by component.showScrollbar.subscribeAsState()
    // Total rows in the LazyColumn: header rows plus one per song. With 3 header rows and 40
    // songs, itemCount is 43; letter scrolling gets this count.
    val itemCount = songs.size + headerCount

    Box(Modifier.fillMaxSize()) {
        val highlightedSong by component.highlightedSong.subscribeAsState()
        val placeholder = AppImages.albumPlaceholder
        // The 6.dp reserved on the list's end is also the start padding of each letter, so the
        // index column sits inside the space the list leaves free.
        val letterIndexPadding = if (showLetterIndex) 6.dp else 0.dp
        // The letter index and the list both start below this combined padding; the selection top
        // bar uses only topPadding.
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
                items(songs) { song ->
                    SongItem(
                        song = song,
                        playing = song == playingSong,
                        highlighted = song == highlightedSong,
                        selection = selection,
                        selected = selected,
                        placeholder = placeholder,
                        onClick = { component.onSongClick(song) },
                    )
                }
            }
        }

        // derivedStateOf wraps the scroll flag so the effect below sees one stable state object;
        // remember keeps it across recompositions, so the LaunchedEffect keyed on it is not
        // restarted.
        val isScrolling = remember { derivedStateOf { listState.isScrollInProgress } }
        LaunchedEffect(isScrolling) {
            // snapshotFlow emits only when the scrolling flag changes, so the highlight is cleared
            // once when a scroll starts, not on every frame.
            snapshotFlow { isScrolling.value }.collect { scrolling ->
                if (scrolling && highlightedSong != null) {
                    // Any scroll, user or programmatic, drops the highlight; highlightedSong here
                    // is the value captured when the effect started, as the effect is keyed only
                    // on isScrolling.
                    component.clearHighlightedSong()
                }
            }
        }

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
                                // Setting the text shows the centred letter overlay; nothing shown
                                // here resets it, so it stays until another letter replaces it.
                                toastText = letter
                                component.selectLetter(letter)
                                // The selected letter is passed to the component before the scroll
                                // so scrollToLetter can read it.
                                scrollToLetter(listState, scope, component, itemCount)
                            }
                            .padding(start = letterIndexPadding, top = 1.dp, bottom = 1.dp),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        // An empty string means no overlay; the text is only drawn when a letter has been tapped.
        if (toastText.isNotEmpty()) {
            // Remembered so the overlay colour object is not rebuilt on each recomposition.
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

        // Caller content is drawn after the list and index so it sits above them, but below the
        // selection bars.
        content()

        // The background and empty click handler keep the list from showing through or receiving
        // taps under the top bar.
        SelectionTopBar(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .noRippleClickable {}
                .padding(start = 18.dp, top = topPadding, end = 18.dp, bottom = 0.dp)
                .height(SelectionBarHeight),
            component = selection,
        )

        // Bottom padding comes from the app's bottom bar inset so the selection bar is not hidden
        // behind it.
        SelectionBottomBar(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(bottom = LocalBottomBarPadding.current),
            component = selection,
            onAddToPlaylist = { component.addSelectionToPlaylist() },
            onDelete = { component.deleteSelection() },
        )
    }
}

private val cardPadding = 8.dp

@Composable
fun ShowMediaItem(
    detail: MediaDetail,
    subtitle: String,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    endPadding: Dp,
    onClick: () -> Unit,
    isActive: Boolean,
    content: @Composable () -> Unit = {
        ShowMediaItemContent(onClick, root, scope, isActive)
    },
    modifier: Modifier = Modifier.fillMaxWidth(),
    onAction: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // each frame.
    val interactionSource = remember { MutableInteractionSource() }
    // A null indication turns off the press ripple when UiUtils.disableIndication() is true.
    val indication = if (UiUtils.disableIndication()) null else LocalIndication.current
    // Subscribing makes every row recompose when the playing item changes, so the highlight moves
    // without a manual refresh.
    val currentPlaying by PlayerState.currentItem.subscribeAsState()
    // Highlights the title when this item is the one currently playing
    val playing = detail.detail.songId == currentPlaying.detail.songId
    // The whole row calls onAction, not onClick; onClick reaches only the default trailing
    // content. Top and bottom padding come from cardPadding, end padding from the caller.
    Row(
        modifier = modifier
            .clickableItem { onAction() }
            .padding(top = cardPadding, end = endPadding, bottom = cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Falls back to the item itself as the cover source when detail.value is null.
        CoverImage(
            detail.value ?: detail,
            detail.detail.title,
            Modifier
                .padding(start = 14.dp)
                .size(coverSize)
                .clip(AppShapes.cover),
            contentScale = ContentScale.Crop,
            placeholder = placeholder
        )
        // Weight 1f lets the text column take the leftover width, so the cover, optional extra
        // label and trailing content keep their size.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        ) {
            // Int.MAX_VALUE removes the line cap, so titles and subtitles wrap fully unless the
            // single-line setting is on; both texts share this cap.
            val maxLines = if (AppSettings.singleLineTitles()) 1 else Int.MAX_VALUE
            val titleStyle = LocalAppTypography.current.title
            val color = if (playing) {
                MaterialTheme.colorScheme.primary
            } else {
                // Non-playing titles keep the typography's own title color; only the playing row
                // switches to the primary color.
                LocalAppTypography.current.title.color
            }
            Text(
                detail.detail.title,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = titleStyle,
            )
            Text(
                subtitle,
                modifier = Modifier.padding(top = 0.5.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        if (UiUtils.showTrackExtra()) {
            Text(
                detail.displayName,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // Defaults to ShowMediaItemContent; callers can pass their own trailing content.
        content()
    }
}

@Composable
fun MenuIconButton(
    painter: Painter,
    onItemClick: () -> Unit,
    root: RootComponent,
    scope: CoroutineScope,
    enabled: Boolean,
    item: DrawerMenuItem? = null
) {
    Box {
        val expanded = remember { mutableStateOf(false) }
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.clickableItem { expanded.value = true }.padding(8.dp),
            tint = MaterialTheme.typography.bodyLarge.color
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = {
                expanded.value = false
            },
            modifier = Modifier.background(MaterialTheme.colorScheme.surface)
        ) {
            // The expanded state is passed down so a chosen item can close the menu.
            MenuItems(enabled, onItemClick, item, scope, root, expanded)
        }
    }
}

/**
 * Reloads a song's tags using the given charset and reports the outcome with a toast. Work starts
 * on Dispatchers.Default in the caller's scope.
 */
private fun refreshSongTag(
    song: Song,
    charset: Charset,
    scope: CoroutineScope
) {
    scope.launch(Dispatchers.Default) {
        val media = DriveFactoryRegistry.getFactory(song.sourceType)
        val flag = media.getReadMetadataFlag(song)
        // A flag of zero or below means no metadata read is needed, so the else branch only
        // reports the tag as updated.
        if (flag > 0) {
            // Without a running MediaPlayManager there is no coordinator to resolve the song url,
            // so the refresh stops silently.
            val mediaPlayManager = MediaPlayManager.getInstance() ?: return@launch
            val result = MediaPlayManager.getSongUrlInfo(song, mediaPlayManager.getCoordinator())
            if (result.isFailure){
                return@launch
            }
            // Safe to unwrap: the failure case returned just above, so the result holds the url
            // and header pair.
            val (songUrl, header) = result.getOrNull()!!
            val loadResult = mediaPlayManager.loadLyricsWithCharset(songUrl, header, charset)
            if (loadResult.isFailure) {
                val error = loadResult.exceptionOrNull()
                ToastUtils.showInRoot("error:" + error?.message)
                // IOException skips the history save and the 403 check; every other failure still
                // records the song in history.
                if (error !is IOException) {
                    SongHistory.saveHistory(song)
                    // A 403 is handed to playSongWithCode with that code instead of only being
                    // shown as a toast.
                    if (error is HttpException && error.code == 403) {
                        MediaPlayManager.getInstance()?.playSongWithCode(song, 403)
                    }
                }
                LogUtils.log("refreshSongTag error " + error?.message, "refreshSongTag", isError = true)
                return@launch
            }
            val metadata = loadResult.getOrNull()
            if (!BuildFlags.isEnabled()) {
                LogUtils.debug("refreshSongTag", "refreshSongTag $metadata.")
            }
            if (metadata != null) {
                val songInfo = SongInfoUtils.buildSongInfo(song)
                // Runs in GlobalScope so preparing the source is not cancelled when the caller's
                // scope ends.
                MediaPlayManager.prepareSongSource(
                    metadata.nativeMediaMetadata,
                    songInfo,
                    song.duration,
                    GlobalScope,
                    MediaStores.getInstance() as AlbumStore
                )
                ToastUtils.showInRoot(Res.string.tag_updated.resolveString())
                SongHistory.saveHistory(song)
            } else {
                // A successful load with no metadata still records the song in history.
                ToastUtils.showInRoot("not tag")
                SongHistory.saveHistory(song)
            }
        } else {
            // This toast is switched to the main thread, while the other toasts here are shown
            // from Dispatchers.Default.
            withContext(Dispatchers.Main) {
                ToastUtils.showInRoot(Res.string.tag_updated.resolveString())
            }
        }
    }
}

// Song info text for the info dialog, file size formatting and the drawer close button.
// Members used here, declared elsewhere in this file:
//   fun unwrapFolders(items: bZ<*>): List<*>
//   fun scrollToStartIfNeeded(scrollState: G, enabled: Boolean, scope: CoroutineScope, host: LibraryViewModel, count: Int)
//   @Composable fun MenuItemRow(host: LibraryViewModel)

fun showSongInfo(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope,
    genre: String
) {
    scope.launch {
        var folderTitle = ""
        // A song with a known folder shows that folder's name and path. Otherwise it falls back to
        // the title of the drive type registered for the song's source type.
        val folder = DriveHolder.getDrive().getFolder(song.song.sourceId)
        if (folder != null) {
            folderTitle = "${folder.name} ${folder.path}"
        } else {
            folderTitle = DriveFactoryRegistry.getFactory(
                song.song.sourceType
            ).getTitle()
        }

        val title = StringResources.resolveString(Res.string.title)
        val artist = StringResources.resolveString(Res.string.artists)
        val album = StringResources.resolveString(Res.string.album)
        val genreLabel = StringResources.resolveString(Res.string.genre)
        val bitRate = StringResources.resolveString(Res.string.labelBitRate)
        val samplingRate = StringResources.resolveString(Res.string.labelSamplingRate)
        val format = StringResources.resolveString(Res.string.format)
        val fileSize = StringResources.resolveString(Res.string.labelFileSize)
        val trackLength = StringResources.resolveString(Res.string.labelTrackLength)
        val filePath = StringResources.resolveString(Res.string.labelFilePath)

        val info = StringBuilder()
            .append(title).append(": ").append(song.song.title).append("\n")
            .append(artist).append(": ").append(song.artistNames).append("\n")
            .append(album).append(": ").append(song.album?.getAlbumName()).append("\n")
            .append(genreLabel).append(": ").append(genre).append("\n")
            .append("From").append(": ").append(folderTitle).append("\n")

        // Files that SongMapper does not treat as audio items take their bit rate and sample rate
        // from the secondary source instead of reading them locally.
        if (!SongMapper.isAudioItem(song.song)) {
            val format = song.loadFromSecondarySource()
            if (format != null) {
                info.append(bitRate).append(": ").append(format.getBitRate())
                    .append(" kb/s").append("\n")
                // This check skips the sample rate line when the value is empty or "0".
                if (!format.getSampleRate().isEmpty() && format.getSampleRate() !="0") {
                    info.append(samplingRate).append(": ")
                        .append(format.getSampleRate())
                        .append(" Hz").append("\n")
                }
            }
        } else {
            // If either read throws, both the bit rate and sample rate lines are left out and the
            // dialog still shows. The error is only printed.
            try {
                val lyricLoader = SongIdResolver(song.song)
                // Despite its name, the value returned here is printed as the bit rate in kb/s.
                val bitrate = lyricLoader.loadLyrics()
                // This value is printed as the sample rate in Hz. Unlike the other branch, it is
                // never checked for being empty or zero.
                val sampleRate = lyricLoader.loadCachedLyrics()

                info.append(bitRate).append(": ")
                    .append(bitrate).append(" kb/s").append("\n")
                info.append(samplingRate)
                    .append(": ")
                    .append(sampleRate)
                    .append(" Hz")
                    .append("\n")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        info.append(format).append(": ")
            .append(PathUtils.getExtension(song.song.path))
            .append("\n")
            .append(fileSize)
            .append(": ").append(formatMegabytes(song.song.size))
            .append("\n")
            .append(trackLength)
            .append(": ")
            .append(DurationFormatter.formatDuration(song.song.duration))
            .append("\n")
            .append(filePath).append(": ")
            .append(song.song.path)
            .append("\n")

        // The dialog is shown on the main dispatcher. All resolution and loading above runs on the
        // launching scope's dispatcher.
        withContext(Dispatchers.Main) {
            showInfoDialog(rootComponent, info.toString())
        }
    }
}

/**
 * Integer division truncates at each step, so anything under 1 MiB shows "0 MB". For example,
 * 1,572,864 bytes gives 1536 KB and then "1 MB". Negative sizes come out as a negative number.
 */
fun formatMegabytes(bytes: Long): String {
    val kilobytes = bytes / 1024
    val megabytes = kilobytes / 1024

    return "$megabytes MB"
}

fun fetchAndShowDetails(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope
) {
    // The loading runs on the scope's dispatcher. A null result becomes an empty genre string, so
    // the genre line still appears with no value.
    scope.launch {
        // Loads the genre text, then builds the song info on the main thread
        val info = song.loadFromPrimarySource() ?: ""
        withContext(Dispatchers.Main) {
            // This call happens on the main dispatcher, but showSongInfo launches its own
            // coroutine on the same scope, so the caller is not blocked while it loads.
            showSongInfo(rootComponent, song, scope, info)
        }
    }
}

/**
 * This cast assumes the host is a LibraryViewModel and throws ClassCastException otherwise.
 */
private fun dismissSheetAction(host: ComposableLambdas) {
    (host as LibraryViewModel).sheet().dismiss()
}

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
    MenuItemRow(host as LibraryViewModel)
}

private fun showInfoDialog(
    rootComponent: RootComponent,
    message: String
) {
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

/**
 * Sets the menu's expanded state; false dismisses it.
 */
private fun showSortMenu(
    state: aA,
    expanded: Boolean,
) {
    state.a(expanded)
}

// Closes the menu, then runs the action of the entry at [index].
private fun handleMenuAction(
    options: ArrayList<String>,
    index: Int,
    playNext: String,
    scope: CoroutineScope,
    addToPlayingQueue: String,
    addToPlaylist: String,
    root: RootComponent,
    song: Song,
    goToAlbum: String,
    songDetail: SongDetail,
    goToArtist: String,
    details: String,
    refreshTag: String,
    songTagEditor: String,
    downloadItem: String,
    deleteItem: String,
    refreshSongInfoByCharset: String,
    columnScope: M,
    listener: LibraryListener?,
    expandedState: aA,
) {
    // The menu is closed before any action runs, so it is dismissed even when the chosen entry
    // triggers a dialog or background work.
    showSortMenu(expandedState, false)
    // Entries are matched by their displayed text, not by position, so two actions whose strings
    // resolve to the same text would both resolve to the first matching branch.
    if (options[index] == playNext) {
        scope.launch {
            withContext(Dispatchers.Main) {
                PlayerComponent.playNext(songDetail)
            }
        }
    } else if (options[index] == addToPlayingQueue) {
        scope.launch {
            withContext(Dispatchers.Main) {
                PlayerComponent.addToPlayingQueue(songDetail)
            }
        }
    } else if (options[index] == addToPlaylist) {
        root.addToPlaylist(listOf(song.id), listOf(song.extendId), song.sourceId)
    } else if (options[index] == goToAlbum) {
        root.goToAlbum(song.sourceId, song.albumId, songDetail.album?.extendId ?: "")
    } else if (options[index] == goToArtist) {
        PlayerComponent.bindSongDetail(songDetail, root, object : Action {
            override fun perform() {

            }

        })
    } else if (options[index] == details) {
        fetchAndShowDetails(root, songDetail, scope)
    } else if (options[index] == refreshTag) {
        refreshSongTag(song, null, scope)
    } else if (options[index] == songTagEditor) {
        root.selectSong(song)
    } else if (options[index] == downloadItem) {
        // Building the song info runs on the caller's scope; only showing the result is switched
        // to the main thread.
        scope.launch {
            val songInfoBuilder = SongInfoBuilder.buildSongInfo(song)
            withContext(Dispatchers.Main) {
                showSongDetail(root, songInfoBuilder)
            }
        }
    } else if (options[index] == deleteItem) {
        PlayerComponent.bindSong(scope, song)
    } else if (options[index] == refreshSongInfoByCharset) {
        // Only charsets that resolve are listed; the menu shows whatever ends up here, e.g. three
        // names when GBK fails to resolve.
        val charsets: ArrayList<Charset> = arrayListOf()
        charsets.add(Charsets.UTF_8)
        // GBK may be unavailable, so it is added only when it resolves.
        runCatching { charsets.add(Charsets.GBK) }
        charsets.add(Charsets.UTF_16)
        charsets.add(Charsets.ISO_8859_1)
        root.showItems(charsets.map { it.name() }, object : DefaultActionHandler() {

            override fun performAction(
                session: DefaultRootComponent.AuthSession,
                which: Int
            ) {
                // which indexes the same list whose names were shown, so the order of the charset
                // names and of this list must stay the same.
                refreshSongTag(song, charsets[which], scope)
            }
        })
    }
    // The listener is told of every chosen entry, after the built-in action has run or been
    // started, including entries that match no branch above.
    listener?.handleAction(options[index], song)

}

/**
 * Builds the song options menu. The entry list depends on whether the song is local and whether it
 * is audio; each click passes the entry's index into that same list.
 */
@Composable
private fun OptionsMenuContent(
    isLocalSong: Boolean,
    songDetailProvider: () -> SongDetail,
    listener: LibraryListener?,
    scope: CoroutineScope,
    root: RootComponent,
    expandedState: aA,
    columnScope: M,
) {
    val playNext = stringResource(Res.string.action_play_next)
    val addToPlayingQueue = stringResource(Res.string.action_add_to_playing_queue)
    val addToPlaylist = stringResource(Res.string.action_add_to_playlist)
    val goToAlbum = stringResource(Res.string.action_go_to_album)
    val goToArtist = stringResource(Res.string.action_go_to_artist)
    val details: String = stringResource(Res.string.action_details)
    val refreshSongTag: String = stringResource(Res.string.refresh_song_tag)
    val refreshSongInfoByCharset: String =
        stringResource(Res.string.refresh_song_info_by_charset)
    val songTagEditor: String = stringResource(Res.string.action_tag_editor)
    val downloadItem = stringResource(Res.string.download)
    // The song detail is read once per composition, and every menu item's click uses this
    // snapshot.
    val song = songDetailProvider()
    val songItem = song.song
    val isAudio = songItem.isAudioItem()
    val deleteItem = stringResource(Res.string.add_to_black)
    val options: ArrayList<String> = arrayListOf()
    options.add(playNext)
    options.add(addToPlayingQueue)
    options.add(addToPlaylist)
    options.add(goToAlbum)
    options.add(goToArtist)
    options.add(details)
    // The tag refresh, charset refresh and blacklist entries are offered only for songs that are
    // not local.
    if (!isLocalSong) {
        options.add(refreshSongTag)
        options.add(refreshSongInfoByCharset)
    }
    // Exactly one of the tag editor or download entries is shown, depending on whether the item is
    // audio.
    if (isAudio) {
        options.add(songTagEditor)
    } else {
        options.add(downloadItem)
    }
    if (!isLocalSong) {
        options.add(deleteItem)
    }

    // The listener receives the final option list on every composition, in the same order as the
    // rendered menu items.
    listener?.submitItems(options)
    options.forEachIndexed { i, s ->
        DropdownMenuItem(
            text = { TitleText(s, false) },
            onClick = {
                handleMenuAction(
                    options,
                    i,
                    playNext,
                    scope,
                    addToPlayingQueue,
                    addToPlaylist,
                    root,
                    songItem,
                    goToAlbum,
                    song,
                    goToArtist,
                    details,
                    refreshSongTag,
                    songTagEditor,
                    downloadItem,
                    deleteItem,
                    refreshSongInfoByCharset,
                    columnScope,
                    listener,
                    expandedState,
                )
            }
        )
    }
}
