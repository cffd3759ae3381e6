/*
 * Draws the mini player bar: a cover with a loading spinner, the song title and artists, previous,
 * play/pause and next controls above time labels, a close button, and a divider. PlayerControls
 * reads the current song, the loading flag and the playing flag from the component's Decompose
 * values through subscribeAsState, so a change to any of them recomposes the parts that read it.
 * Play/pause taps go to component.onToggleAction and close taps go to root.closePlayer. Previous
 * and next taps call trackPrevTapAlt and trackNextTapAlt. The caller's alpha fades the whole
 * block, divider included.
 */
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as SongImage
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.playerBarHeight
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultImages
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundClose24 as close
import com.norvitix.puremusic.resources.strings.roundPause24 as pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as play_arrow
import com.norvitix.puremusic.resources.strings.roundSkipNext24 as skip_next
import com.norvitix.puremusic.resources.strings.roundSkipPrevious24 as skip_previous
import org.jetbrains.compose.resources.painterResource

val MiniPlayerHeight = 54.dp

/**
 * Only the inner bar Row gets the caller's modifier. The outer Box always fills the width and
 * applies alpha, so the divider spans the full width whatever modifier is passed. Alpha only
 * changes drawing: at 0f the block still takes its space and its tap targets still respond.
 */
@Composable
private fun PlayerControls(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    alpha: Float,
) {
    Box(modifier = Modifier.fillMaxWidth().alpha(alpha)) {
        Row(
            modifier = modifier
                .height(playerBarHeight())
                .background(LocalAppColors.current.playerBackground),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This group has no weight, so the Row measures it before the weighted controls Box
            // and gives it the width its cover and texts need. The controls get only the width
            // that remains.
            Row(
                modifier = Modifier.height(playerBarHeight()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The same song value feeds the cover, its content description and both texts, so
                // they all change together when a new song arrives.
                val song by component.currentSong.subscribeAsState()
                Box(modifier = Modifier.padding(start = 24.dp).size(40.dp)) {
                    SongImage(
                        song,
                        song.song.title,
                        Modifier.fillMaxSize().clip(AppShapes.cover),
                        contentScale = ContentScale.Crop,
                        placeholder = DefaultImages.coverPlaceholder(),
                    )
                    // Spinner over the cover while the song is loading.
                    val isLoading by component.isLoading.subscribeAsState()
                    // The spinner is declared after the cover in the same Box, so it draws on top.
                    // At 24dp it is centred in the 40dp box with an 8dp margin on each side.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.width(24.dp).height(24.dp).align(Alignment.Center),
                        )
                    }
                }
                Column(modifier = Modifier.wrapContentHeight().padding(start = 16.dp)) {
                    Text(
                        text = song.song.title,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = song.artistNames,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // weight(1f) gives this Box all the width left after the left group and the close
            // button. The Box stacks its children, so only their top padding separates the icon
            // row (8dp) from the time labels (36dp).
            Box(
                modifier = Modifier.weight(1f).fillMaxHeight().padding(start = 18.dp, end = 18.dp),
            ) {
                // Each clickable comes before its padding, so the padding is part of the tap area.
                // Previous is 34 + 26 = 60dp wide and next is the same, while play/pause is 38dp.
                // The previous and next lambdas capture no parameters, so remember with no key
                // keeps one lambda for the life of the composition.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The icons use the colour of the body text style as tint.
                    Icon(
                        painter = painterResource(Res.drawable.skip_previous),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable(onClick = remember { { trackPrevTapAlt() } })
                            .padding(end = 26.dp)
                            .size(34.dp),
                    )
                    // While playing, the middle icon shows pause; otherwise it shows play.
                    val isPlaying by component.isPlaying.subscribeAsState()
                    // The lambda is remembered with component as its key, so a new component gets
                    // a new lambda instead of a stale one that calls the old component.
                    Icon(
                        painter = painterResource(if (isPlaying) Res.drawable.pause else Res.drawable.play_arrow),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable(onClick = remember(component) { { component.onToggleAction() } })
                            .size(38.dp),
                    )
                    Icon(
                        painter = painterResource(Res.drawable.skip_next),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable(onClick = remember { { trackNextTapAlt() } })
                            .padding(start = 26.dp)
                            .size(34.dp),
                    )
                }
                // The labels are positioned by their top padding alone, because the enclosing Box
                // does not arrange its children.
                timeLabels(component, Modifier.padding(top = 36.dp))
            }
            // Clickable comes before padding here too, so the close tap area is 24 + 24 = 48dp
            // wide and 24dp tall. Its lambda is keyed on root for the same reason as play/pause.
            Box(modifier = Modifier.align(Alignment.CenterVertically)) {
                Icon(
                    painter = painterResource(Res.drawable.close),
                    contentDescription = null,
                    tint = MaterialTheme.typography.bodyMedium.color,
                    modifier = Modifier
                        .noRippleClickable(onClick = remember(root) { { root.closePlayer() } })
                        .align(Alignment.CenterEnd)
                        .padding(end = 24.dp)
                        .size(24.dp),
                )
            }
        }
        // The divider is a second child of the outer Box, which stacks its children, so it draws
        // over the top edge of the bar rather than below it.
        HorizontalDivider(
            Modifier.fillMaxWidth(),
            Dimens.dividerThickness,
            LocalAppColors.current.divider,
        )
    }
}
