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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.Placeholders
import com.norvitix.puremusic.media.compose.drivescan.noRippleClickable
import com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistSheet
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.miniPlayerContentHeight
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.compose.widget.SongCover
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundKeyboardArrowDown24 as ic_expand
import com.norvitix.puremusic.resources.strings.roundPause24 as ic_pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as ic_play
import com.norvitix.puremusic.resources.strings.roundRepeat24 as ic_play_mode_repeat
import com.norvitix.puremusic.resources.strings.roundRepeatOne24 as ic_play_mode_repeat_one
import com.norvitix.puremusic.resources.strings.outlineShuffle24 as ic_play_mode_shuffle
import com.norvitix.puremusic.resources.strings.roundQueueMusic24 as ic_playlist
import com.norvitix.puremusic.resources.strings.roundSkipNext24 as ic_skip_next
import com.norvitix.puremusic.resources.strings.roundSkipPrevious24 as ic_skip_previous
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

val barHeight = 54.dp

@Composable
private fun PlayerControls(playerState: PlayerState, modifier: Modifier, root: RootComponent, alpha: Float) {
    // The alpha is applied to the outer Box, so the divider fades together with the controls;
    // moving it onto the inner Row would leave the divider fully opaque.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha)
    ) {
        // The caller's modifier is applied to this Row, not the outer Box, so caller sizing
        // affects the content row while the divider below always spans the full width.
        Row(
            modifier = modifier
                .height(miniPlayerContentHeight())
                .background(LocalAppColors.current.miniPlayerBackground),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cover, title and artist
            Row(
                modifier = Modifier.height(miniPlayerContentHeight()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The song is read once here and shared by the cover and both text lines, so all
                // three always show the same track.
                val song by playerState.playingSong.subscribeAsState()
                Box(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .size(40.dp)
                ) {
                    SongCover(
                        song,
                        song.track.title,
                        Modifier
                            .fillMaxSize()
                            .clip(AppShapes.cover),
                        contentScale = ContentScale.Crop,
                        placeholder = Placeholders.songCover
                    )
                    // The spinner is drawn after the cover inside the same 40dp Box, so it sits
                    // centred on top of the artwork while buffering.
                    val isBuffering by playerState.buffering.subscribeAsState()
                    if (isBuffering) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .align(Alignment.Center)
                        )
                    }
                }
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(start = 16.dp)
                ) {
                    // Title and artist are each capped at one line with an ellipsis so long names
                    // cannot push the row past miniPlayerContentHeight.
                    Text(
                        text = song.track.title,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.W800,
                        maxLines = 1
                    )
                    Text(
                        text = song.artist,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Playback buttons with the progress below them
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = 18.dp, end = 18.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any playMode value other than 1, 2 or 3 falls back to the repeat icon, so an
                    // unknown or uninitialised mode still renders a valid icon instead of failing
                    // the when.
                    val playMode by playerState.playMode.subscribeAsState()
                    val playModeIcon: DrawableResource
                    val playModeTint: Color
                    // Every branch uses the same tint, so only the icon tells the modes apart; a
                    // mode-specific colour would have to be set per branch here.
                    when (playMode) {
                        1 -> {
                            playModeIcon = Res.drawable.ic_play_mode_repeat
                            playModeTint = MaterialTheme.typography.bodyMedium.color
                        }
                        2 -> {
                            playModeIcon = Res.drawable.ic_play_mode_repeat_one
                            playModeTint = MaterialTheme.typography.bodyMedium.color
                        }
                        3 -> {
                            playModeIcon = Res.drawable.ic_play_mode_shuffle
                            playModeTint = MaterialTheme.typography.bodyMedium.color
                        }
                        else -> {
                            playModeIcon = Res.drawable.ic_play_mode_repeat
                            playModeTint = MaterialTheme.typography.bodyMedium.color
                        }
                    }
                    // noRippleClickable comes before padding and size, so the padded area is part
                    // of the tap target, not just the 25dp glyph.
                    Icon(
                        painter = painterResource(playModeIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .noRippleClickable { switchPlayMode() }
                            .padding(end = 32.dp)
                            .size(25.dp),
                        tint = playModeTint
                    )
                    Icon(
                        painter = painterResource(Res.drawable.ic_skip_previous),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable { skipToPrevious() }
                            .padding(end = 28.dp)
                            .size(34.dp)
                    )
                    // isPlaying only chooses which icon is shown; the same playOrPause call
                    // handles the tap in both states.
                    val isPlaying by playerState.isPlaying.subscribeAsState()
                    Icon(
                        painter = painterResource(if (isPlaying) Res.drawable.ic_pause else Res.drawable.ic_play),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable { playerState.playOrPause() }
                            .size(38.dp)
                    )
                    Icon(
                        painter = painterResource(Res.drawable.ic_skip_next),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable { skipToNext() }
                            .padding(start = 28.dp)
                            .size(34.dp)
                    )
                    // The playlist icon and its sheet share this Box so the sheet is anchored to
                    // the icon's position.
                    Box {
                        // remember keeps the open flag across recompositions; the sheet's dismiss
                        // callback resets it to false so the icon can open it again.
                        val showPlaylist = remember { mutableStateOf(false) }
                        Icon(
                            painter = painterResource(Res.drawable.ic_playlist),
                            contentDescription = null,
                            tint = MaterialTheme.typography.bodyMedium.color,
                            modifier = Modifier
                                .noRippleClickable { showPlaylist.value = true }
                                .padding(start = 26.dp)
                                .size(30.dp)
                        )
                        PlaylistSheet(showPlaylist) { showPlaylist.value = false }
                    }
                }
                // The progress bar is a sibling of the button Row in the same Box; the 36dp top
                // padding sets where it starts within the area and has to be adjusted along with
                // the Row's 8dp top padding and the 34-38dp icon sizes.
                PlayerProgress(playerState, Modifier.padding(top = 36.dp))
            }

            // The expand button sits outside the weighted Box, so it keeps its own width and the
            // buttons area takes whatever space is left between it and the cover block.
            Box(modifier = Modifier.align(Alignment.CenterVertically)) {
                Icon(
                    painter = painterResource(Res.drawable.ic_expand),
                    contentDescription = null,
                    tint = MaterialTheme.typography.bodyMedium.color,
                    modifier = Modifier
                        .noRippleClickable { root.openPlayer() }
                        .align(Alignment.CenterEnd)
                        .padding(end = 24.dp)
                        .size(24.dp)
                )
            }
        }
        // The divider is the last child of the outer Box, so it is drawn over the bottom edge of
        // the content row rather than placed below it.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = Dimens.dividerThickness,
            color = LocalAppColors.current.divider
        )
    }
}
