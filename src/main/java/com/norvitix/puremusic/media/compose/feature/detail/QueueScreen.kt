/*
 * Renders a detail screen from a DetailComponent as one vertical list: optional horizontal card
 * rows built from state.songs and state.playlists, a heading with a selection button, one row per
 * entry of state.musics, and a footer that follows state.loadState. Data flows one way.
 * component.state is read as Compose state, and every user action goes back as a call on
 * component, selectionState or rootComponent. One LazyListState is shared by the top bar's
 * scroll-to-top, the near-end check that calls component.loadMore, and the scroll to
 * component.currentIndex each time component.playback signals. Cards in the two rows open album or
 * artist pages through rootComponent.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.common.pageBackground as screenBackground
import com.norvitix.puremusic.media.compose.feature.main.library.song.SongListItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBarBottomPadding
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalListBottomPadding
import com.norvitix.puremusic.media.compose.widget.TitleBar as DetailTopBar
import com.norvitix.puremusic.media.compose.lyrics.ErrorContent as ErrorFooter
import com.norvitix.puremusic.media.compose.lyrics.EmptyIcon as LoadingFooter
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.lyrics.ScaledCheckbox as PullRefreshBox
import com.norvitix.puremusic.media.compose.widget.SelectionBackHandler
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions as SelectionBottomBar
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.roundChecklist24 as ic_select
import com.norvitix.puremusic.resources.strings.more
import com.norvitix.puremusic.resources.strings.songs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The screen keeps no data of its own. It recomposes whenever component.state or the selection
 * flag changes.
 */
@Composable
fun QueueContent(
    component: DetailComponent,
    rootComponent: RootComponent,
) {
    // Because state is a delegated read, every use below reads the latest snapshot, including the
    // reads inside snapshotFlow further down.
    val state by component.state.subscribeAsState()

    Column(
        modifier = Modifier.screenBackground().fillMaxWidth()
    ) {
        // This list state is shared by the top bar callback, the load-more effect and the playback
        // listener, so all three act on the same scroll position.
        val lazyListState = rememberLazyListState()
        val scope = rememberCoroutineScope()

        // The trailing lambda scrolls back to item 0, the first header row, with animation. It
        // runs in the remembered scope so the animation is tied to this composition.
        DetailTopBar(component.title, rootComponent, {}, 8.dp) {
            scope.launch {
                lazyListState.animateScrollToItem(0)
            }
        }

        val selectionState = component.selectionState
        // selectMode decides what a row click does and is passed to every SongListItem, so
        // toggling it recomposes all visible rows.
        val selectMode by selectionState.isSelecting.subscribeAsState()
        // The handler is installed whenever the screen is composed; what back does in each
        // selection mode is decided inside SelectionBackHandler.
        SelectionBackHandler(selectionState)

        // The placeholder is created once, outside the LazyColumn, so every song row reuses the
        // same painter instead of each row building its own.
        val songPlaceholder = Placeholders.song()

        // Receives the refresh flag, component.isSelectable and a refresh callback; the list and
        // the selection bar are drawn as its content.
        PullRefreshBox(state.isRefreshing, component.isSelectable, { component.onRefresh() }) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
                contentPadding = PaddingValues(bottom = LocalListBottomPadding.current)
            ) {
                // This row is emitted only when state.songs has entries. Each entry is a ShowAlbum
                // drawn by SongItem under the albums heading.
                if (state.songs.isNotEmpty()) {
                    item {
                        Column {
                            Row(
                                modifier = Modifier.padding(top = 22.dp)
                            ) {
                                Text(
                                    text = stringResource(Res.string.albums),
                                    modifier = Modifier
                                        .padding(start = 14.dp, end = 14.dp)
                                        .weight(1f),
                                    color = MaterialTheme.typography.titleMedium.color,
                                    fontSize = MaterialTheme.typography.titleMedium.fontSize * 1.15f,
                                    fontWeight = FontWeight.Bold
                                )
                                // The more link appears only when state.showMore is set, and
                                // tapping it calls component.onMoreAlbums.
                                if (state.showMore) {
                                    Text(
                                        text = stringResource(Res.string.more),
                                        modifier = Modifier
                                            .padding(start = 14.dp, end = 14.dp)
                                            .noRippleClickable { component.onMoreAlbums() },
                                        color = MaterialTheme.typography.labelMedium.color,
                                        fontSize = MaterialTheme.typography.labelMedium.fontSize
                                    )
                                }
                            }

                            val albumPlaceholder = Placeholders.album()
                            LazyRow(
                                modifier = Modifier.padding(top = 12.dp),
                                contentPadding = PaddingValues(horizontal = 8.dp)
                            ) {
                                // Each card is 156 dp wide plus 8 dp padding on each side, so 172
                                // dp per card. The LazyRow's own 8 dp edge padding puts the first
                                // card 16 dp from the screen edge.
                                items(state.songs) { album ->
                                    SongItem(album, albumPlaceholder, rootComponent)
                                }
                            }
                        }
                    }
                }

                // This row is emitted only when state.playlists is non-empty. Each entry is an
                // ArtistWrapper drawn by PlaylistItem under the artists heading.
                if (state.playlists.isNotEmpty()) {
                    item {
                        Column {
                            Row(
                                modifier = Modifier.padding(top = 22.dp)
                            ) {
                                Text(
                                    text = stringResource(Res.string.artists),
                                    modifier = Modifier
                                        .padding(start = 14.dp, end = 14.dp)
                                        .weight(1f),
                                    color = MaterialTheme.typography.titleMedium.color,
                                    fontSize = MaterialTheme.typography.titleMedium.fontSize * 1.15f,
                                    fontWeight = FontWeight.Bold
                                )
                            }

                            val artistPlaceholder = Placeholders.artist()
                            LazyRow(
                                modifier = Modifier.padding(top = 12.dp),
                                contentPadding = PaddingValues(horizontal = 8.dp)
                            ) {
                                items(state.playlists) { artist ->
                                    PlaylistItem(artist, artistPlaceholder, rootComponent)
                                }
                            }
                        }
                    }
                }

                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 14.dp, top = 26.dp, end = 14.dp, bottom = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(Res.string.songs),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.typography.titleMedium.color,
                            fontSize = MaterialTheme.typography.titleMedium.fontSize * 1.15f,
                            fontWeight = FontWeight.Bold
                        )
                        // Tapping this icon is the only shown way to call enterSelection directly.
                        // Long-pressing a row goes through selectionState.onLongClick instead.
                        Icon(
                            painter = painterResource(Res.drawable.ic_select),
                            contentDescription = null,
                            modifier = Modifier.noRippleClickable { selectionState.enterSelection() },
                            tint = MaterialTheme.typography.titleMedium.color
                        )
                    }
                }

                // index is the position inside state.musics, not the LazyColumn index, which is
                // shifted by the header items. selectedStates is read at that same position, so it
                // must hold at least as many entries as musics.
                itemsIndexed(state.musics) { index, song ->
                    SongListItem(
                        song,
                        "${song.title}  ${song.album?.albumName ?: ""}",
                        selectMode,
                        state.selectedStates[index],
                        rootComponent,
                        songPlaceholder,
                        GlobalScope,
                        0.dp,
                        { song },
                        component.isEditable,
                        onCheckedChange = { checked -> selectionState.onCheckedChange(index, checked) },
                        onLongClick = { selectionState.onLongClick(index) },
                        onClick = {
                            if (selectMode) {
                                // While selecting, a click only flips this row's check state and
                                // never starts playback.
                                selectionState.toggle(index)
                            } else {
                                // Outside selection mode the click plays by position in musics, so
                                // the order of musics must match what component.play expects.
                                component.play(index)
                            }
                        }
                    )
                }

                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // This footer is always the second-to-last item, just before the trailing spacer,
                // which is what shouldLoadMore relies on.
                item {
                    // The explicit cast is needed because the compiler cannot smart-cast a
                    // property read through the delegated state value. Any load state other than
                    // Error or Loading leaves the footer empty.
                    when (state.loadState) {
                        is LoadState.Error -> ErrorFooter(
                            (state.loadState as LoadState.Error).throwable,
                            { component.retry() },
                            Modifier.fillMaxWidth()
                        )

                        LoadState.Loading -> LoadingFooter(Modifier.fillMaxWidth())

                        else -> {}
                    }
                }

                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            // The selection bar is aligned to the bottom-start of the box and lifted by the bottom
            // padding from LocalBarBottomPadding. Its two actions act on the current selection
            // through the component.
            SelectionBottomBar(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(bottom = LocalBarBottomPadding.current),
                selectionState,
                { component.onPlaySelected() },
                { component.onMoreSelected() }
            )
        }

        // The derived state recomputes only when layout info changes. Readers are notified only
        // when the boolean result flips, not on every scroll frame.
        val loadMoreState = remember { derivedStateOf { shouldLoadMore(lazyListState) } }
        // The key is the remembered state object, so the effect starts once and keeps collecting
        // for as long as the screen is composed.
        LaunchedEffect(loadMoreState) {
            // The size is paired in so that a page that arrives while the footer stays on screen
            // still emits a new value. With nearEnd still true, another page is requested until
            // the footer scrolls off or loading stops.
            snapshotFlow { loadMoreState.value to state.musics.size }.collect { (nearEnd, _) ->
                if (nearEnd && state.loadState !is LoadState.Loading) {
                    // The loadState check keeps repeated emissions from starting a second load
                    // while one is already running.
                    component.loadMore()
                }
            }
        }

        // Scroll to the position the component asks for whenever it signals.
        ListenerEffect(component.playback) {
            // A negative currentIndex means there is nothing to show, so no scroll happens.
            // Otherwise the value is used directly as a LazyColumn item index, and scrollToItem
            // jumps without animation.
            val index = component.currentIndex
            if (index >= 0) {
                scope.launch {
                    lazyListState.scrollToItem(index)
                }
            }
        }
    }
}

/**
 * Draws one fixed-width album card. Tapping the card opens the album by passing rootComponent the
 * item id plus the album's id and source.
 */
@Composable
private fun SongItem(
    song: ShowAlbum,
    placeholder: Painter,
    rootComponent: RootComponent,
) {
    // Inside a LazyRow the available width is unbounded, so fillMaxWidth has no effect and
    // width(156.dp) sets the card size.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(start = 8.dp, end = 8.dp)
            .width(156.dp)
            .itemClickable { rootComponent.openAlbum(song.id, song.album.id, song.album.source) }
    ) {
        // When cover is null, the whole item is passed as the artwork source instead.
        MediaArtwork(
            music = song.cover ?: song,
            contentDescription = song.album.albumName,
            modifier = Modifier
                .size(156.dp)
                .clip(AppShapes.cover),
            contentScale = ContentScale.Crop,
            placeholder = placeholder,
        )
        Column(
            modifier = Modifier.padding(start = 6.dp, top = 8.dp, end = 6.dp)
        ) {
            Text(
                text = song.album.albumName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )
            // The subtitle is limited to one line and gets extra Dimens.spaceSmall padding on
            // every side, while the album name may wrap to two lines.
            Text(
                text = song.subtitle,
                modifier = Modifier.padding(Dimens.spaceSmall),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Mirrors SongItem for artists but shows no subtitle. Tapping the card opens the artist with the
 * wrapper id and the artist's id and source.
 */
@Composable
private fun PlaylistItem(
    artist: ArtistWrapper,
    placeholder: Painter,
    rootComponent: RootComponent
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(start = 8.dp, end = 8.dp)
            .width(156.dp)
            .itemClickable { rootComponent.openArtist(artist.id, artist.artist.id, artist.artist.source) }
    ) {
        // As with albums, a null cover falls back to passing the whole wrapper as the artwork
        // source.
        MediaArtwork(
            music = artist.cover ?: artist,
            contentDescription = artist.artist.name,
            modifier = Modifier
                .size(156.dp)
                .clip(AppShapes.cover),
            contentScale = ContentScale.Crop,
            placeholder = placeholder,
        )
        Column(
            modifier = Modifier.padding(start = 6.dp, top = 8.dp, end = 6.dp)
        ) {
            Text(
                text = artist.artist.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

// True once the last visible item is within two items of the end of the list.
private fun shouldLoadMore(listState: LazyListState): Boolean {
    // Before the first layout, or when nothing is visible, the list is empty and this returns
    // false, so no load is triggered.
    val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    // The two trailing items are the footer and the last spacer, so this is true once the footer
    // is laid out, even partly. For example, with both card rows and 5 songs the total is 11
    // items, so the threshold is index 9, which is the footer.
    return lastVisible.index >= listState.layoutInfo.totalItemsCount - 2
}
