/*
 * Draws one tappable song row: a click asks queueProvider for a queue and a start index at click
 * time and hands them to PlaybackController.playFromQueue, while a long press goes to the caller.
 * When enabled is false, combinedClickable ignores both the click and the long press.
 */
package com.norvitix.puremusic.media.compose.feature.main.song.item

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

/**
 * A song row of a list (the listening history's top songs): cover, the song's title and [subtitle];
 * a click plays the list [queueProvider] gives from its index, a long press goes to [onLongClick].
 * [root] and [scope] are the list's, for the row's actions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SongListItem(
    song: SongDetail,
    subtitle: String,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    padding: Dp,
    songProvider: () -> SongDetail,
    enabled: Boolean,
    onLongClick: () -> Unit,
    queueProvider: () -> Pair<List<SongDetail>, Int>,
) {
    // The padding comes after combinedClickable, so the padded edges are part of the touch area
    // too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(enabled = enabled, onLongClick = onLongClick) {
                // The provider runs on each click, not at composition. A pair of a 10-song list
                // and 3 starts playback at the fourth song.
                val (queue, index) = queueProvider()
                PlaybackController.playFromQueue(queue, index, true)
            }
            .padding(top = 8.dp, end = padding, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MediaArtwork(song, song.song.title, Modifier.padding(start = 14.dp).size(45.dp).clip(AppShapes.cover), placeholder = placeholder)
        // weight(1f) gives the text whatever width the cover leaves. On a 360dp row with padding
        // 6dp: 360 - 6 - 14 - 45 = 295dp, minus 16 + 14 inner padding, leaves 265dp for the text.
        Column(modifier = Modifier.padding(start = 16.dp, end = 14.dp).weight(1f)) {
            // The title is read from songProvider, while the cover above uses song. One line with
            // an ellipsis keeps every row the same height.
            Text(songProvider().song.title, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
