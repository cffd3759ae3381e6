/*
 * Renders a scrollable list of media entries taken from a PlayerState, one row per entry, and
 * sends taps back to that state. MediaContent subscribes to state.items, so the list recomposes
 * whenever that value changes. It places a SizedTab above the list and builds each row through
 * MediaItem. MediaItem only draws an icon, a title and a subtitle. The click action it receives is
 * its only way back to state.onItemClick.
 */
package com.norvitix.puremusic.media.compose.feature.drive.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.clickableWithCallback
import com.norvitix.puremusic.media.compose.common.pageBackground as pageStyle
import com.norvitix.puremusic.media.compose.lyrics.SizedTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundMusicNote24 as ic_song
import org.jetbrains.compose.resources.painterResource

@Composable
fun MediaContent(state: PlayerState) {

    // subscribeAsState exposes the Decompose value as Compose state, so each newly published list
    // replaces the rendered rows.
    val items by state.items.subscribeAsState()
    // Remembered so the scroll position survives recomposition when items change.
    val listState = rememberLazyListState()

    Column(modifier = Modifier.pageStyle()) {
        // Only rootComponent comes from the state; the label is empty and the callback does
        // nothing.
        SizedTab(
            "",
            state.rootComponent,
            {}
        )

        Box {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // No key is supplied, so rows are tracked by position in the list.
                items(items) { item ->
                    MediaItem(item) {
                        // The lambda captures this row's item, so a tap reports exactly the entry
                        // that was drawn.
                        state.onItemClick(item)
                    }
                }
            }
        }
    }
}

@Composable
private fun MediaItem(item: PlayerState.Item, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .clickableWithCallback { onClick() }
            .padding(top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription makes accessibility services skip the icon. Its tint follows
        // the bodyMedium text colour.
        Icon(
            painter = painterResource(Res.drawable.ic_song),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 14.dp)
                .size(45.dp),
            tint = MaterialTheme.typography.bodyMedium.color
        )
        // weight(1f) gives the text the width left after the 45dp icon and its paddings, which the
        // one-line ellipsis depends on.
        Column(modifier = Modifier.padding(start = 16.dp, end = 14.dp).weight(1f)) {
            Text(
                item.title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = item.subtitle,
                modifier = Modifier.padding(top = Dimens.SmallSpace),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
