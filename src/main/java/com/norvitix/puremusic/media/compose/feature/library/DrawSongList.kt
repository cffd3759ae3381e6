/*
 * Draws a playlist's songs in a lazy list: a header with the count and the shuffle and play
 * buttons, then one SongListItem per entry that has a song. A tap plays the entries that have
 * songs, starting from the tapped one. Composing the last row asks the component for the next
 * page. PlayQueueButtons is shared with the playlist detail page's title bar.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.main.song.item.SongListItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineShuffle24
import com.norvitix.puremusic.resources.strings.roundPlayArrow24
import kotlinx.coroutines.GlobalScope
import org.jetbrains.compose.resources.painterResource

/**
 * A playlist-shaped song list: a header row (the song count, play in order, play shuffled), then
 * the songs; a tap on a song plays the list from it; the last row asks for the next page.
 */
@Composable
fun DrawSongList(component: PlaylistComponent, songs: List<PlaylistEntry>, root: RootComponent, state: LazyListState) {
    val placeholder = Placeholders.songPlaceholder()
    // Entries without a song are dropped here, so positions in playable can differ from row
    // indices: entries [a, null, b] give [a, b], and a tap on b plays from index 1.
    val playable = songs.mapNotNull { it.song }
    LazyColumn(Modifier.fillMaxSize(), state = state) {
        item {
            Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)) {
                // The count is of all entries, songless ones included.
                Text("${songs.size}", Modifier.weight(1f).align(Alignment.CenterVertically), style = MaterialTheme.typography.bodyMedium)
                PlayQueueButtons(component)
            }
        }
        // Entries with no song draw nothing but still take an index in songs.
        itemsIndexed(songs) { index, entry ->
            val song = entry.song ?: return@itemsIndexed
            SongListItem(
                song, song.song.title, root, placeholder, GlobalScope, 0.dp, { song }, true, {}
            ) { playable to playable.indexOf(song) }
            if (index == songs.lastIndex) {
                // Keyed on the list size, so while the last row stays composed the request is not
                // repeated until the size changes.
                androidx.compose.runtime.LaunchedEffect(songs.size) { component.loadNextPage() }
            }
        }
    }
}

/** Shuffle and play of the whole playlist ([PlaylistComponent.playQueue] modes 1 and 0), at the end of a header row. */
@Composable
internal fun RowScope.PlayQueueButtons(component: PlaylistComponent) {
    Icon(
        painterResource(Res.drawable.outlineShuffle24), null,
        Modifier.align(Alignment.CenterVertically).padding(end = 12.dp).clickableItem { component.playQueue(1) },
        MaterialTheme.colorScheme.onBackground
    )
    Icon(
        painterResource(Res.drawable.roundPlayArrow24), null,
        Modifier.align(Alignment.CenterVertically).clickableItem { component.playQueue(0) },
        MaterialTheme.colorScheme.onBackground
    )
}
