/*
 * Renders the queue screen for a QueueComponent. ItemList subscribes to the component's items and
 * draws a header tab, then a lazy list with one row per entry. Each row has a cover, a title and
 * artist column, and a remove icon. Tapping the icon calls component.removeSong. The list itself
 * changes only when component.items publishes a new value, which makes ItemList recompose.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.Icons
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as SongCover
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundRemove24 as removeFromQueue
import com.norvitix.puremusic.resources.strings.sleepMin
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun ItemList(
    component: QueueComponent,
) {
    // subscribeAsState turns the component's observable items into Compose State. The by delegate
    // reads that state, so each newly published list recomposes this function.
    val songs by component.items.subscribeAsState()
    Column(
        modifier = paddedByDimens(Modifier.fillMaxSize()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header tab gets the root component as its screen, plus the sleepMin string as its
        // label.
        LabeledTab(
            text = stringResource(Res.string.sleepMin),
            screen = component.rootComponent,
        )
        // The placeholder painter is fetched once, outside the lazy list, so all rows share one
        // painter instead of each item calling Icons.defaultCover().
        val placeholderPainter = Icons.defaultCover()
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // No key is given, so rows are identified by position. Removing an entry therefore
            // shifts the identity of every later row.
            items(songs) { songDetail ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Transparent)
                        .itemClickable {}
                        .padding(top = 12.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Padding comes before size. The cover is a 45dp square inset 14dp from the
                    // start edge, then clipped to coverShape, and Crop fills that square without
                    // letterboxing.
                    SongCover(
                        songDetail,
                        songDetail.song.title,
                        Modifier
                            .padding(start = 14.dp)
                            .size(45.dp)
                            .clip(AppShapes.coverShape),
                        contentScale = ContentScale.Crop,
                        placeholder = placeholderPainter,
                    )
                    // weight(1f) gives this column all width left after the cover and the icon.
                    // Long titles and artist names are then cut with an ellipsis on one line
                    // instead of pushing the remove icon out of the row.
                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 14.dp)
                            .weight(1f)
                    ) {
                        Text(
                            text = songDetail.song.title,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = songDetail.artistNames,
                            modifier = Modifier.padding(top = Dimens.textSpacing),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // iconClickable sits before padding and size, so the tappable area covers the
                    // 23dp icon plus its 14dp end padding, about 37dp wide.
                    Icon(
                        painter = painterResource(Res.drawable.removeFromQueue),
                        contentDescription = null,
                        modifier = Modifier
                            .iconClickable {
                                // This passes the tapped row's own entry. The row disappears only
                                // when component.items later publishes a list without it, because
                                // the screen draws nothing but that state.
                                component.removeSong(songDetail)
                            }
                            .padding(end = 14.dp)
                            .size(23.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
