/*
 * Shows the play queue as a list that can be reordered by dragging, under a tab header with a
 * single text action. QueueScreen subscribes to component.state and passes that State, with a
 * reorderable list state, to queueItems. queueItems emits one ReorderableItem per entry, keyed by
 * the parallel keys list. Dragging a row's handle in QueueItem sends source and target indices to
 * component.onMove, and the header text calls onDone. Each row shows artwork, a title, a subtitle
 * and the drag handle.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.Icons
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.media.compose.lyrics.SongArtwork
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.ok
import com.norvitix.puremusic.resources.strings.roundDateRange24
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import sh.calvin.reorderable.ReorderableCollectionItemScope
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun QueueScreen(component: QueueComponent2) {
    val title = ""

    Column(
        modifier = Modifier.fillMaxSize().paddedByDimens()
    ) {
        LabeledTab(
            title,
            component.onBack,
            { queueHeader(component) },
            8.dp
        )

        val presenter = component.state
        // subscribeAsState turns the Decompose value into Compose State, so the rows recompose
        // whenever the component publishes a new queue.
        val playlistState = presenter.subscribeAsState()
        // This one LazyListState is shared by the LazyColumn and the reorderable state, so drag
        // positions map onto the list actually on screen.
        val state = rememberLazyListState()

        // Only the indices of the dragged and target items reach onMove. Rows are drawn from
        // playlistState, so they visibly move only after the component publishes the reordered
        // items and keys.
        val reorderableLazyListState = rememberReorderableLazyListState(state) { from, to ->
            component.onMove(from.index, to.index)
        }

        // The placeholder painter is resolved once here and shared by every row.
        val fallbackArtwork = Icons.artworkPlaceholder

        LazyColumn(
            modifier = Modifier,
            state = state
        ) {
            queueItems(playlistState, reorderableLazyListState, fallbackArtwork)
        }
    }
}

@Composable
private fun RowScope.queueHeader(component: QueueComponent2) {
    Text(
        text = stringResource(Res.string.ok),
        modifier = Modifier.throttledClickable {
            component.onDone()
        },
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Items are read from the State here, while keys are read again inside the item lambdas. keys must
 * therefore line up with items position by position and hold at least as many entries. Compose
 * also rejects duplicate keys.
 */
private fun LazyListScope.queueItems(
    playlistState: State<QueueComponent2.QueueState>,
    state: ReorderableLazyListState,
    artwork: Painter
) {
    val items = playlistState.value.items
    itemsIndexed(
        items,
        key = { index, _ ->
            playlistState.value.keys[index]
        }
    ) { index, item ->
        ReorderableItem(
            state = state,
            key = playlistState.value.keys[index]
        ) {
            // this is the ReorderableCollectionItemScope, passed down so QueueItem can attach the
            // drag handle.
            QueueItem(item, item.desc, artwork, this)
        }
    }
}

@Composable
fun QueueItem(
    item: PlaylistEntry,
    subtitle: String,
    artwork: Painter,
    scope: ReorderableCollectionItemScope
) {
    // The nested song title wins when both levels are non-null. If item.song or its song is null,
    // the entry's own title is used, for example for an entry with no linked song.
    val title = item.song?.song?.title ?: item.title
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(Color.Transparent)
            .padding(start = 12.dp, top = 12.dp, bottom = 12.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SongArtwork(
            song = item.song,
            name = title,
            modifier = Modifier.size(45.dp).clip(Shapes.roundedSmall),
            contentScale = ContentScale.Crop,
            placeholder = artwork
        )
        // weight(1f) gives the text column the width left after the 45dp artwork and the icon, so
        // long text is ellipsized rather than pushing the handle off the row.
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 14.dp).weight(1f)
        ) {
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = ThemeDimens.smallSpacing),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // draggableHandle exists only inside the item scope, hence with(scope). Only this icon
        // starts a drag, so the rest of the row stays free for scrolling.
        Icon(
            painterResource(Res.drawable.roundDateRange24),
            null,
            modifier = with(scope) {
                Modifier.padding(start = 14.dp, end = 14.dp).draggableHandle()
            },
            tint = MaterialTheme.typography.titleMedium.color
        )
    }
}
