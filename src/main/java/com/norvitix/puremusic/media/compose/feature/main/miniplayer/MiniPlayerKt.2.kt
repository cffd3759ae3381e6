package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.root.MiniPlayerBottomPadding
import com.norvitix.puremusic.media.compose.feature.root.ProgressBarHeight
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.images.Placeholders
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.widget.CoverImage

val barHeight = 54.dp

@Composable
private fun MiniPlayerSheet(
    modifier: Modifier,
    component: MiniPlayerComponent,
    root: RootComponent,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Bottom padding is applied before the sheet so its content sits above the space reserved by
    // MiniPlayerBottomPadding.
    SheetScaffold(
        modifier.padding(bottom = MiniPlayerBottomPadding),
        0.73f,
        true,
        density,
        scope,
        false,
        false,
        14.dp,
    ) { fraction ->
        MiniPlayerExpanded(component, Modifier, root, fraction)
    }
}

@Composable
private fun TrackTitles(
    scope: RowScope,
    component: MiniPlayerComponent,
) {
    // Subscribing here recomposes the titles whenever the playing item changes.
    val playing by component.playing.subscribeAsState()
    // Weight 1 lets the titles take whatever width remains in the row, so long titles are cut by
    // the ellipsis instead of pushing other row items out.
    Column(
        modifier = with(scope) { Modifier.weight(1f) }
            .fillMaxHeight()
            .padding(start = 30.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = playing.song.title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = LocalAppTypography.current.songTitle,
        )
        Text(
            text = playing.subtitle,
            modifier = Modifier.padding(top = 2.dp),
            fontSize = MaterialTheme.typography.k.i,
            fontWeight = FontWeight.h,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.n,
        )
    }
}

@Composable
private fun TrackInfo(
    component: MiniPlayerComponent,
) {
    // Cover art with a circular playback progress ring around it.
    Box(
        modifier = Modifier.padding(start = 12.dp).size(46.dp),
        contentAlignment = Alignment.Center,
    ) {
        val playing by component.playing.subscribeAsState()
        // The cover is 38dp inside a 46dp box, leaving 4dp on each side for the 3dp progress ring
        // drawn over the full box.
        CoverImage(
            playing,
            playing.song.title,
            Modifier.size(38.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
            placeholder = Placeholders.cover,
        )

        val progress by component.progress.subscribeAsState()
        // Dividing only when duration is positive keeps an unknown or zero duration from producing
        // NaN or infinity; e.g. position 30000 of duration 120000 gives 0.25, and duration 0 gives
        // 0f.
        val progressValue = if (progress.duration > 0) progress.position.toFloat() / progress.duration else 0f
        // The ring is drawn only once progress is above zero, so at the start of a track or with
        // no known duration only the cover shows, not an empty track circle.
        if (progressValue > 0f) {
            CircularProgressIndicator(
                progress = { progressValue },
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
                trackColor = MaterialTheme.colorScheme.A.copy(alpha = 0.2f),
            )
        }
    }
}

@Composable
private fun PlaybackProgress(
    component: MiniPlayerComponent,
) {
    val progress by component.progress.subscribeAsState()
    // Same zero-duration guard as the cover ring, but here the bar is always drawn, so a track
    // with no duration shows an empty bar rather than hiding it.
    val progressValue = if (progress.duration > 0) progress.position.toFloat() / progress.duration else 0f

    LinearProgressIndicator(
        progress = { progressValue },
        modifier = Modifier
            .height(ProgressBarHeight)
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.primary,
        trackColor = Color.h,
        drawStopIndicator = {},
    )
}
