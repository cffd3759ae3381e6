package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.player.PlayerState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.UiUtils
import com.norvitix.puremusic.model.MediaDetail
import kotlinx.coroutines.CoroutineScope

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
