/*
 * Draws the home tab from a SectionScope's values: its sections, status text and empty flag, each
 * subscribed so that changes recompose. The list's scroll position is seeded from listIndex and
 * listOffset and written back while scrolling, so it survives the page being drawn anew. Below a
 * search action, the optional status line and the empty-library hint, each section adds a title
 * item followed by one album or artist row or one item per song. Taps go to the root's navigation,
 * or to PlayFromQueueAction for songs.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.addMusicGuide
import kotlinx.coroutines.launch
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundSearch24
import com.norvitix.puremusic.resources.strings.search_hint
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail

/**
 * The home ("for you") tab: the sections [SectionScope] builds (recent and top albums and artists,
 * the day's recommended songs), each a title over its row; a library without folders shows the
 * add-a-media-provider hint (a tap opens the root's add-music guide). The sync status line stands
 * on top while a sync runs.
 */
object HomeContent {

    @Composable
    fun Content(component: SectionScope) {
        val sections by component.items.subscribeAsState()
        val status by component.statusText.subscribeAsState()
        val empty by component.emptyFlag.subscribeAsState()
        // The list starts where it was left, also when the page is drawn anew.
        val listState = rememberLazyListState(component.listIndex.value, component.listOffset.value)
        // Hands each (index, offset) pair to IndexStateCollector together with listIndex and
        // listOffset, the same values the list state is created from on its first composition.
        LaunchedEffect(listState) {
            snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
                .collect(IndexStateCollector(component.listIndex, component.listOffset))
        }
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = statusBarHeight(), bottom = 24.dp),
        ) {
            // The page's search action (SectionScope.clear opens the search page).
            item {
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
                    Icon(
                        painterResource(Res.drawable.roundSearch24),
                        contentDescription = stringResource(Res.string.search_hint),
                        modifier = Modifier.iconClickable { component.clear() }.padding(8.dp),
                    )
                }
            }
            // The status item exists only while the text is non-empty, so an empty status takes no
            // space.
            if (status.isNotEmpty()) {
                item { Text(status, Modifier.padding(14.dp), style = MaterialTheme.typography.bodySmall) }
            }
            if (empty) {
                item {
                    // A scope bound to this item's composition: when the hint leaves the list,
                    // what it launched is cancelled.
                    val scope = rememberCoroutineScope()
                    // addMusicGuide(false) yields the block that launch runs on that scope.
                    Box(Modifier.fillMaxWidth().clickableItem { scope.launch(block = (component.root as DefaultRootComponent).addMusicGuide(false)) }) {
                        HomeComposables.headerComposable()
                    }
                }
            }
            // Example: two album sections and a song section with 5 songs add 3 title items, 2 row
            // items and 5 song items, so 10 items after the top ones.
            for (section in sections) {
                item {
                    Text(
                        section.titleRes,
                        Modifier.padding(start = 14.dp, top = 18.dp, end = 14.dp, bottom = 8.dp),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                when (section) {
                    is AlbumListSection -> item { AlbumRow(component, section.albums.filterIsInstance<ShowAlbum>()) }
                    is ArtistListSection -> item { ArtistRow(component, section.artists.filterIsInstance<ArtistWrapper>()) }
                    is SongListSection -> {
                        // Filtered once, so the list shown and the list handed to
                        // PlayFromQueueAction are the same, and each index plays the song at that
                        // row.
                        val songs = section.songs.filterIsInstance<SongDetail>()
                        itemsIndexed(songs) { index, song -> SongRow(song, PlayFromQueueAction(songs, index)) }
                    }
                }
            }
        }
    }

    @Composable
    private fun AlbumRow(component: SectionScope, albums: List<ShowAlbum>) {
        LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
            items(albums) { album ->
                CoverCard(album.cover ?: album, album.album.albumName, album.artistNames) {
                    component.root.openAlbum(album.folderId, album.album.id, album.album.albumName)
                }
            }
        }
    }

    @Composable
    private fun ArtistRow(component: SectionScope, artists: List<ArtistWrapper>) {
        LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
            items(artists) { artist ->
                // A long press asks to delete the artist from the library.
                CoverCard(artist.cover ?: artist, artist.artist.name, "", DeleteArtistAction(component.root, artist)) {
                    component.root.openArtist(artist.artistId, artist.artist.id, artist.artist.name)
                }
            }
        }
    }

    @Composable
    private fun CoverCard(cover: Any, title: String, subtitle: String, onLongClick: (() -> Unit)? = null, onClick: () -> Unit) {
        // Width 132 dp holds the 120 dp artwork plus 6 dp of padding on each side. The padding
        // comes after combinedClickable, so it lies inside the click area.
        Column(Modifier.width(132.dp).combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(6.dp)) {
            MediaArtwork(cover, title, Modifier.size(120.dp).clip(AppShapes.cover), placeholder = Placeholders.cover)
            Text(title, Modifier.padding(top = 6.dp), maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium)
            // Artist cards pass an empty subtitle, so they draw only the title line.
            if (subtitle.isNotEmpty()) {
                Text(subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    @Composable
    private fun SongRow(song: SongDetail, onClick: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().clickableItem { onClick() }.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MediaArtwork(song, song.song.title, Modifier.size(45.dp).clip(AppShapes.cover), placeholder = Placeholders.songCover)
            Column(Modifier.padding(start = 16.dp).weight(1f)) {
                Text(song.song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
                // Artists and album share one line, joined by a space and cut to a single line
                // with an ellipsis.
                Text(song.artistNames + " " + song.albumName, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
