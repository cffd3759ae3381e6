/*
 * Draws the app's mini player in several layouts and turns horizontal swipes on it into previous
 * or next track changes. MiniPlayer picks a layout from LayoutUtil; outside the bar layouts,
 * MiniPlayerWithBackdrop picks one by AppSettings.playBarType. Apart from PlayerControls, every
 * variant goes through MiniPlayerWrapper. The wrapper owns an Animatable offset, moves it while a
 * drag is in progress and passes its current value to a content lambda, which shifts its row by
 * that many pixels. Song, progress, buffering, play state and repeat mode come from
 * MiniPlayerComponent values through subscribeAsState, so each piece recomposes when its value
 * changes. Taps go to PlayerController, PlayManager, the MiniPlayerComponent companion or
 * RootComponent.
 */
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.shape.RoundedCornerShape
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.LayoutUtil
import com.kyant.backdrop.backdrops.LayerBackdrop
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.alpha
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.feature.main.player.PlaylistSheet
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as SongCover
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
import androidx.compose.ui.unit.Dp
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.player.PlayProgressSlider
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.LayoutDirection
import com.norvitix.puremusic.media.playback.PlaybackController
import kotlin.math.abs
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import com.norvitix.puremusic.media.compose.common.Placeholders as ArtworkDefaults
import com.norvitix.puremusic.media.compose.common.clickableItem as appClickable
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as ShapedToneAsyncImage
import com.norvitix.puremusic.resources.strings.roundClose24 as ic_mini_player_close
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.shapes.Capsule
import kotlin.math.roundToInt
import com.norvitix.puremusic.media.compose.theme.LocalAppStyle
import com.norvitix.puremusic.media.compose.common.noRippleClickable as plainClickable
import com.norvitix.puremusic.resources.strings.roundQueueMusic24 as mini_player_action
import com.kyant.backdrop.drawBackdrop

/**
 * 根据当前布局选择播放栏样式或悬浮迷你播放器
 */
@Composable
fun MiniPlayer(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    progressFraction: Float,
    backdrop: LayerBackdrop?,
    state: MutableState<Boolean>,
    animatable: Animatable<Color, AnimationVector4D>?,
    fn: (@Composable () -> Unit)?
) {
    // The bar layouts fade with progressFraction, which is applied as alpha; backdrop, state,
    // animatable and fn are used only on the non-bar path.
    if (LayoutUtil.useBarPlayer()) {
        if (LayoutUtil.useControlsBar()) {
            PlayerControls(component, modifier, rootComponent, progressFraction)
        } else if (LayoutUtil.useContentBar()) {
            PlayerBarContentWrapper(component, modifier, rootComponent, progressFraction)
        } else {
            MiniPlayerBarWrapper(component, modifier, rootComponent, progressFraction)
        }
    } else {
        // In the non-bar path progressFraction is not passed on, so these players do not fade with
        // it.
        MiniPlayerWithBackdrop(
            component = component,
            modifier = modifier,
            rootComponent = rootComponent,
            backdrop = backdrop,
            state = state,
            animatable = animatable,
            fn = fn
        )
    }
}

/**
 * The sheet player's row height. It is 8dp taller than barHeight, which the floating and bar rows
 * use.
 */
val expandedHeight = 62.dp
val collapsedHeight = 54.dp

/**
 * 按播放栏类型选择迷你播放器样式
 */
@Composable
private fun MiniPlayerWithBackdrop(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    backdrop: LayerBackdrop?,
    state: MutableState<Boolean>,
    animatable: Animatable<Color, AnimationVector4D>?,
    fn: (@Composable () -> Unit)?
) {
    // Type 1 gives the sheet, 2 and 3 give the glass player when a backdrop exists, and any other
    // value gives the floating player.
    when (AppSettings.playBarType) {
        1 -> MiniPlayerSheet(modifier, component, rootComponent)
        2,
        3 -> {
            // When backdrop is non-null for types 2 and 3, the caller must also pass non-null
            // animatable and fn, or the !! below throws.
            if (backdrop != null) {
                MiniPlayerContentWithBackdrop(
                    modifier = modifier,
                    component = component,
                    rootComponent = rootComponent,
                    backdrop = backdrop,
                    state = state,
                    animatable = animatable!!,
                    fn = fn!!
                )
            } else {
                // Without a backdrop to sample, types 2 and 3 fall back to the same sheet that
                // type 1 uses.
                MiniPlayerSheet(modifier, component, rootComponent)
            }
        }

        else -> FloatingMiniPlayer(modifier, component, rootComponent)
    }
}

/**
 * The floating player: a rounded card with the background colour, holding the swipeable row and a
 * thin progress line under it.
 */
@Composable
private fun FloatingMiniPlayer(
    modifier: Modifier,
    component: MiniPlayerComponent,
    rootComponent: RootComponent
) {
    val layoutDirection = LocalLayoutDirection.current
    val coroutineScope = rememberCoroutineScope()

    // The column is 2.dp taller than barHeight, which leaves room under the wrapper for the
    // PlaybackProgress strip drawn after it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(barHeight + 2.dp)
            .clip(playerBarShape)
            .background(LocalAppColors.current.background)
    ) {
        // The true for noHorizontalPadding means the 14dp is ignored here, so the row spans the
        // card's full width; 0.73 is the swipe sensitivity that all callers in this file pass.
        MiniPlayerWrapper(
            modifier,
            0.73f,
            true,
            layoutDirection,
            coroutineScope,
            false,
            true,
            14.dp
        ) { progress ->
            MiniPlayerContent(component, rootComponent, progress)
        }
        PlaybackProgress(component)
    }
}

/**
 * The glass player: the capsule row that drawPlayer draws over the sampled backdrop, inset 20dp on
 * each side and lifted by playerBarBottomPadding.
 */
@Composable
private fun MiniPlayerContentWithBackdrop(
    modifier: Modifier,
    component: MiniPlayerComponent,
    rootComponent: RootComponent,
    backdrop: LayerBackdrop,
    state: MutableState<Boolean>,
    animatable: Animatable<Color, AnimationVector4D>,
    fn: @Composable () -> Unit
) {
    val layoutDirection = LocalLayoutDirection.current
    val coroutineScope = rememberCoroutineScope()
    // Reading animatable.value during composition makes this player recompose on each frame of a
    // colour animation, so the surface tint follows it.
    val color = animatable.value

    MiniPlayerWrapper(
        modifier.padding(bottom = playerBarBottomPadding),
        0.73f,
        true,
        layoutDirection,
        coroutineScope,
        false,
        false,
        20.dp
    ) { progress ->
        // The backdrop is drawn as it is under the bar's surface colour.
        drawPlayer(backdrop, { drawBackdrop -> drawBackdrop() }, color, component, state, rootComponent, progress)
    }
}

/**
 * Row height shared by the floating, bar and glass players. The floating card adds
 * ProgressBarHeight to it.
 */
val barHeight = 54.dp

/** The floating player's corners. */
val playerBarShape = RoundedCornerShape(16.dp)

/** Room under the floating and sheet players. */
val playerBarBottomPadding = 8.dp
/**
 * Bottom gap used only by the sheet player; the glass player uses playerBarBottomPadding.
 */
val MiniPlayerBottomPadding = 8.dp

/** The progress line under the floating player. */
val ProgressBarHeight = 2.dp

/** The controls bar (buttons over the seek bar with its times). */
fun miniPlayerContentHeight() = 72.dp

/** A window lower than 480dp (Material's compact height): the player pages pad less. */
@Composable
fun isCompactHeight(): Boolean =
    with(LocalDensity.current) { LocalWindowInfo.current.containerSize.height.toDp() } < 480.dp

// The bar's buttons: the play mode goes to the next mode; previous and next tell the player where they came from.
private fun switchPlayMode() {
    // When PlayManager has no instance, the tap does nothing.
    PlayManager.getInstance()?.togglePlayMode()
}

private fun skipToPrevious() {
    PlayerController.playPrevious("mini_play_button_prev")
}

private fun skipToNext() {
    PlayerController.playNext("mini_play_button_next")
}

/**
 * The sheet player: MiniPlayerExpanded inside the swipe wrapper, with 14dp side padding and
 * MiniPlayerBottomPadding below.
 */
@Composable
private fun MiniPlayerSheet(
    modifier: Modifier,
    component: MiniPlayerComponent,
    root: RootComponent,
) {
    val scope = rememberCoroutineScope()
    MiniPlayerWrapper(
        modifier.padding(bottom = MiniPlayerBottomPadding),
        0.73f,
        true,
        LocalLayoutDirection.current,
        scope,
        false,
        false,
        14.dp,
    ) { fraction ->
        MiniPlayerExpanded(component, Modifier, root, fraction)
    }
}

/**
 * Takes the RowScope as a parameter because weight is only available in that scope; the weight
 * lets the titles take all width left between the cover and the controls.
 */
@Composable
private fun MiniPlayerTrackInfo(
    scope: RowScope,
    component: MiniPlayerComponent,
) {
    val playing by component.song.subscribeAsState()
    // Long titles and artist lists are cut to one line with an ellipsis, so the row height never
    // grows.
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
            text = playing.artistNames,
            modifier = Modifier.padding(top = 2.dp),
            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
            fontWeight = FontWeight.W800,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The 46dp box holds a 38dp cover, leaving 4dp on each side for the 3dp ring that fills the box.
 */
@Composable
private fun MiniPlayerCover(
    component: MiniPlayerComponent,
) {
    // Cover art with a circular playback progress ring around it.
    Box(
        modifier = Modifier.padding(start = 12.dp).size(46.dp),
        contentAlignment = Alignment.Center,
    ) {
        val playing by component.song.subscribeAsState()
        CoverImage(
            playing,
            playing.song.title,
            Modifier.size(38.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
            placeholder = Placeholders.cover,
        )

        val progress by component.progress.subscribeAsState()
        // Fraction of the track played; for example, progress 30000 of total 120000 gives 0.25. A
        // total of zero or less gives 0, which avoids dividing by zero.
        val progressValue = if (progress.total > 0) progress.progress.toFloat() / progress.total else 0f
        // The ring is only shown once progress is above zero, so it stays hidden before playback
        // starts or while the total is unknown.
        if (progressValue > 0f) {
            CircularProgressIndicator(
                progress = { progressValue },
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
                trackColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
            )
        }
    }
}

@Composable
private fun PlaybackProgress(
    component: MiniPlayerComponent,
) {
    val progress by component.progress.subscribeAsState()
    // Same fraction as the cover ring. A transparent track and an empty stop indicator leave only
    // the played part visible.
    val progressValue = if (progress.total > 0) progress.progress.toFloat() / progress.total else 0f

    LinearProgressIndicator(
        progress = { progressValue },
        modifier = Modifier
            .height(ProgressBarHeight)
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.primary,
        trackColor = Color.Transparent,
        drawStopIndicator = {},
    )
}

/**
 * The controls bar: cover and titles, a centred block of buttons over a seek bar with times, and
 * an expand button. The whole bar is faded by alpha.
 */
@Composable
private fun PlayerControls(playerState: MiniPlayerComponent, modifier: Modifier, root: RootComponent, alpha: Float) {
    // The outer Box stacks the row and the divider; the row draws its own background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha)
    ) {
        Row(
            modifier = modifier
                .height(miniPlayerContentHeight())
                .background(LocalAppColors.current.background),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cover, title and artist
            Row(
                modifier = Modifier.height(miniPlayerContentHeight()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val song by playerState.song.subscribeAsState()
                Box(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .size(40.dp)
                ) {
                    SongCover(
                        song,
                        song.song.title,
                        Modifier
                            .fillMaxSize()
                            .clip(AppShapes.cover),
                        contentScale = ContentScale.Crop,
                        placeholder = Placeholders.songCover
                    )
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
                    Text(
                        text = song.song.title,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.W800,
                        maxLines = 1
                    )
                    Text(
                        text = song.artistNames,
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
                    // Maps the repeat mode to an icon: 1 is repeat, 2 is repeat one, 3 is shuffle,
                    // and any other value also shows repeat. The tint is the same for all modes.
                    val playMode by playerState.repeatMode.subscribeAsState()
                    val playModeIcon: DrawableResource
                    val playModeTint: Color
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
                    // The click modifier comes before the padding, so the 32dp gap after the 25dp
                    // icon is also tappable. The same holds for the other buttons in this row.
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
                    val isPlaying by playerState.playState.subscribeAsState()
                    Icon(
                        painter = painterResource(if (isPlaying) Res.drawable.ic_pause else Res.drawable.ic_play),
                        contentDescription = null,
                        tint = MaterialTheme.typography.bodyMedium.color,
                        modifier = Modifier
                            .noRippleClickable { MiniPlayerComponent.onClick() }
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
                    Box {
                        // Each bar keeps its own open or closed flag for the playlist sheet,
                        // remembered across recompositions.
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
                        // The sheet reads showPlaylist to decide whether it is open; its dismiss
                        // callback closes it and its clear action empties the queue through root.
                        PlaylistSheet(showPlaylist, root::clearQueue) { showPlaylist.value = false }
                    }
                }
                // The time labels sit in the same Box as the buttons. The 36dp top padding places
                // them below the 8dp-padded button row.
                TimeLabels(playerState, Modifier.padding(top = 36.dp))
            }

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
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = Dimens.size0_6,
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}


/**
 * One line: elapsed time, the seek slider using the remaining width, then the total time. Both
 * times come from the same progress value.
 */
@Composable
private fun TimeLabels(
    state: MiniPlayerComponent,
    modifier: Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val title by state.progress.subscribeAsState()
        Text(
            text = DurationFormatter.formatDuration(title.progress.toLong()),
            modifier = Modifier.padding(start = 16.dp, end = 6.dp),
            style = MaterialTheme.typography.bodySmall
        )
        // The slider gets the component's progress value and the component itself; its colour is
        // wrapped in a new MutableValue on every recomposition.
        PlayProgressSlider(
            state.progress,
            state,
            Modifier.weight(1f),
            MutableValue(color)
        )
        Text(
            text = DurationFormatter.formatDuration(title.total.toLong()),
            modifier = Modifier.padding(start = 6.dp, end = 16.dp),
            style = MaterialTheme.typography.bodySmall
        )
    }

}

/**
 * The play/pause button in a 36dp box, with a 24dp spinner drawn over it while the component
 * reports buffering.
 */
@Composable
private fun SeekBarWrapper(
    state: MiniPlayerComponent,
    color: Color = MaterialTheme.typography.titleMedium.color,
) {
    Box(
        modifier = Modifier.padding(start = 12.dp, end = 14.dp)
            .size(36.dp),
        contentAlignment = Alignment.Center
    ) {

        PlayOrPauseButton(state = state, color = color)

        val playingInfo by state.buffering.subscribeAsState()
        if (playingInfo) {
            CircularProgressIndicator(
                modifier = Modifier.width(24.dp)
                    .height(24.dp)
                    .align(Alignment.Center),
            )
        }
    }
}

/**
 * Shows pause while playState is true and play otherwise. A tap always goes to the companion's
 * onClick, not to the passed state.
 */
@Composable
fun PlayOrPauseButton(
    state: MiniPlayerComponent,
    color: Color = MaterialTheme.typography.titleMedium.color,
) {
    val playing by state.playState.subscribeAsState()
    // Shows the pause icon while playing, the play icon otherwise
    val painter = painterResource(if (playing) Res.drawable.ic_pause else Res.drawable.ic_play)
    // remember keyed on state keeps the same click lambda across recompositions for as long as the
    // component is the same.
    val onClick = remember(state) { { MiniPlayerComponent.onClick() } }
    Icon(
        painter,
        null,
        Modifier.noRippleClickable(onClick).size(26.dp),
        color
    )
}

/**
 * Swipe container shared by all mini player rows. It stores the horizontal drag offset and gives
 * the content its current value. On release it may change the track, and it always springs the
 * offset back to zero.
 */
@OptIn(ExperimentalTime::class)
@Composable
private fun MiniPlayerWrapper(
    modifier: Modifier = Modifier,
    swipeSensitivity: Float,
    enabled: Boolean,
    layoutDirection: LayoutDirection,
    scope: CoroutineScope,
    unusedFlag: Boolean = false,
    noHorizontalPadding: Boolean = false,
    horizontalPadding: Dp,
    content: @Composable (Float) -> Unit,
) {
    // Offset in pixels. A positive value means the content moved toward the previous track.
    val offset = remember { Animatable(0f) }
    // Drag start time in epoch milliseconds, used to work out speed when the drag ends.
    var swipeStartTime by remember { mutableStateOf(0L) }
    // Total distance moved during the drag, summed as absolute values, so moving back and forth
    // still adds to it.
    var swipeOffset by remember { mutableFloatStateOf(0f) }
    // Damping ratio 1 makes the return to zero settle without overshoot.
    val animationSpec = spring<Float>(dampingRatio = 1f, stiffness = 200f)
    // With sensitivity 0.73 the threshold is 160dp × 0.77 = 123.2dp, which is about 246px at
    // density 2.
    val offsetLimit = swipeThresholdPx(swipeSensitivity)

    val insetModifier = modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
    // The wrapper always fills the width and keeps clear of horizontal navigation bar insets.
    // horizontalPadding only applies when noHorizontalPadding is false.
    val paddedModifier = if (noHorizontalPadding) insetModifier else insetModifier.padding(horizontal = horizontalPadding)

    val contentModifier = if (enabled) {
        // Because the key is Unit, the gesture block is not restarted on recomposition; it keeps
        // the layoutDirection, offsetLimit and scope it captured first.
        paddedModifier.pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragStart = {
                    swipeStartTime = Clock.System.now().toEpochMilliseconds()
                    swipeOffset = 0f
                },
                onDragEnd = {
                    val elapsed = Clock.System.now().toEpochMilliseconds() - swipeStartTime
                    val speed = if (elapsed > 0L) swipeOffset / elapsed else 0f
                    val currentOffset = offset.value
                    // A swipe switches the song when it is fast enough for the sensitivity, or far enough.
                    if ((abs(currentOffset) > 50f && speed > swipeSensitivity * -8.25f + 8.5f) ||
                        abs(currentOffset) > offsetLimit
                    ) {
                        // A positive offset means the content was dragged toward the start edge's
                        // track, so it counts as previous.
                        val isPrevious = currentOffset > 0f
                        // Both directions are allowed only when the queue holds more than one
                        // song; a single-song queue never changes track.
                        val hasPrevious = PlaybackController.queue.size > 1
                        val hasNext = PlaybackController.queue.size > 1
                        // Example with sensitivity 0.73: the speed threshold is 0.73 × −8.25 + 8.5
                        // ≈ 2.48 px/ms. A 150px drag over 50ms is 3 px/ms and is past 50px, so it
                        // plays the next track (negative offset) or the previous track (positive
                        // offset).
                        if (isPrevious && hasPrevious) {
                            PlayerController.playPrevious("mini_play_page_change")
                        } else if (!isPrevious && hasNext) {
                            PlayerController.playNext("mini_play_page_change")
                        }
                    }
                    scope.launch {
                        // The offset springs back to zero after every release, whether or not the
                        // track changed.
                        offset.animateTo(targetValue = 0f, animationSpec = animationSpec)
                    }
                },
                onDragCancel = {
                    scope.launch {
                        // A cancelled drag never changes the track; it only springs back.
                        offset.animateTo(targetValue = 0f, animationSpec = animationSpec)
                    }
                },
                onHorizontalDrag = { _, dragAmount ->
                    val delta = if (layoutDirection == LayoutDirection.Rtl) -dragAmount else dragAmount
                    val hasPrevious = PlaybackController.queue.size > 1
                    val hasNext = PlaybackController.queue.size > 1
                    if ((delta < 0f && hasNext) || (delta > 0f && hasPrevious)) {
                        // Movement is only counted and applied when a track exists in that
                        // direction, so a one-song queue does not move under the finger.
                        swipeOffset += abs(delta)
                        scope.launch {
                            // snapTo suspends, so it runs in the scope. Each call adds this
                            // event's delta to the current offset with no animation.
                            offset.snapTo(offset.value + delta)
                        }
                    }
                }
            )
        }
    } else {
        paddedModifier
    }

    Box(modifier = contentModifier) {
        // Reading offset.value here recomposes the content on every snap and every animation
        // frame.
        content(offset.value)
    }
}

/**
 * The floating player's row: cover, titles, play/pause with a spinner and a close button, all
 * shifted by offsetX.
 */
@Composable
private fun MiniPlayerContent(
    component: MiniPlayerComponent,
    rootComponent: RootComponent,
    offsetX: Float,
) {
    // The offset moves the row itself, so the floating card and its progress line stay in place
    // while the row slides.
    Row(
        modifier = Modifier
            .height(barHeight)
            .offset { horizontalOffset(offsetX) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val nowPlaying by component.song.subscribeAsState()

        ShapedToneAsyncImage(
            nowPlaying,
            nowPlaying.song.title,
            Modifier.padding(start = 16.dp)
                .size(40.dp)
                .clip(AppShapes.artwork),
            contentScale = ContentScale.Crop,
            placeholder = ArtworkDefaults.placeholder,
        )
        Column(
            modifier = Modifier.weight(1f)
                .fillMaxHeight()
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = nowPlaying.song.title,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalAppTypography.current.miniPlayerTitle
            )

            Text(
                text = nowPlaying.artistNames,
                modifier = Modifier,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                fontWeight = FontWeight.W800,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Box(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp)
                .size(36.dp),
            contentAlignment = Alignment.Center
        ) {
            PlayOrPauseButton(component)

            // A spinner is laid over the button while loading
            if (component.buffering.subscribeAsState().value) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .align(Alignment.Center)
                )
            }
        }

        // The close icon stops playback through the root component, not through the mini player
        // component.
        Icon(
            painter = painterResource(Res.drawable.ic_mini_player_close),
            contentDescription = "",
            modifier = Modifier
                .appClickable { rootComponent.stopPlayback() }
                .padding(end = 12.dp)
                .size(23.dp),
            tint = MaterialTheme.typography.titleMedium.color
        )
    }
}

// Moves content horizontally by the given number of pixels.
private fun Density.horizontalOffset(offset: Float): IntOffset {
    // Rounds the pixel offset to the nearest whole pixel and never moves vertically; for example
    // 12.6 becomes 13.
    return IntOffset(offset.roundToInt(), 0)
}

/**
 * Passed as a function reference where drawBackdrop expects a shape provider.
 */
private fun capsuleShape(): Shape {
    return Capsule()
}

/**
 * Runs the three backdrop effects in this order. The dp sizes are turned into pixels with the draw
 * scope's density.
 */
private fun BackdropEffectScope.miniPlayerEffects() {
    vibrancy()
    blur(8.dp.toPx())
    lens(24.dp.toPx(), 24.dp.toPx())
}

// Draws the backdrop first, then hands it on to the caller's drawing block.
private fun DrawScope.drawBackdropLayers(
    onDrawBackdrop: DrawScope.(drawBackdrop: DrawScope.() -> Unit) -> Unit,
    drawBackdrop: DrawScope.() -> Unit,
) {
    drawBackdrop()
    onDrawBackdrop { drawBackdrop() }
}

private fun DrawScope.drawColor(color: Color) {
    drawRect(color)
}


/**
 * Draws the glass capsule: the backdrop is sampled into a capsule with the mini player effects and
 * tinted with effectContentColor. effects decides how the raw backdrop layer is drawn, and
 * effectMixer is the swipe offset that shifts the capsule.
 */
@Composable
private fun drawPlayer(
    backdrop: LayerBackdrop,
    effects: DrawScope.(DrawScope.() -> Unit) -> Unit,
    effectContentColor: Color,
    backdrop1: MiniPlayerComponent,
    isDragState: MutableState<Boolean>,
    model: RootComponent,
    effectMixer: Float
) {
    // The offset comes before drawBackdrop, so the whole capsule, with its sampled background,
    // slides with the swipe.
    Box(
        Modifier
            .fillMaxWidth()
            .height(barHeight)
            .offset { horizontalOffset(effectMixer) }
            .drawBackdrop(
                backdrop = backdrop,
                shape = ::capsuleShape,
                effects = { miniPlayerEffects() },
                onDrawBackdrop = { drawLayer -> effects(drawLayer) },
                onDrawSurface = { drawRect(effectContentColor) }
            )
    ) {
        Row(
            Modifier.height(barHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MiniPlayerCover(backdrop1)

            val current by backdrop1.song.subscribeAsState()
            // While isDragState is true, the titles, controls and queue icon switch to the
            // highlight text colour.
            val contentColor = if (isDragState.value) {
                LocalAppStyle.current.highlightTextColor
            } else {
                LocalAppStyle.current.textColor
            }

            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = 30.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Both lines are drawn slightly smaller than their base style
                Text(
                    text = current.song.title,
                    modifier = Modifier,
                    color = contentColor,
                    fontSize = LocalAppStyle.current.titleStyle.fontSize * 0.9f,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LocalAppStyle.current.titleStyle
                )

                Text(
                    text = current.artistNames,
                    modifier = Modifier.padding(top = 2.dp),
                    color = contentColor,
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize * 0.9f,
                    fontWeight = FontWeight.W800,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium
                )
            }

            // The controls get the same content colour, so they change together with the titles.
            MiniPlayerControls(backdrop1, contentColor)

            Icon(
                painterResource(Res.drawable.mini_player_action),
                "",
                Modifier
                    .plainClickable { model.openQueue() }
                    .padding(end = 20.dp)
                    .size(23.dp),
                tint = contentColor
            )
        }
    }
}

/** Past this drag distance (px) a released swipe changes the song; a lower sensitivity needs a longer swipe. */
@Composable
private fun swipeThresholdPx(swipeSensitivity: Float): Float =
    with(LocalDensity.current) { (160.dp * (1.5f - swipeSensitivity)).toPx() }

/** The bar layouts' mini player (content bar): the swipeable row with the progress line under it. */
@Composable
private fun PlayerBarContentWrapper(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    progressFraction: Float,
) {
    // The alpha applies to both the swipe row and the progress line, so they fade together with
    // progressFraction.
    Column(Modifier.fillMaxWidth().alpha(progressFraction)) {
        MiniPlayerWrapper(
            modifier,
            0.73f,
            true,
            LocalLayoutDirection.current,
            rememberCoroutineScope(),
            false,
            true,
            14.dp
        ) { offsetX ->
            MiniPlayerBarContent(component, Modifier, rootComponent, offsetX)
        }
        PlaybackProgress(component)
    }
}

/** The bar layouts' plain mini player: the swipeable row alone. */
@Composable
private fun MiniPlayerBarWrapper(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    progressFraction: Float,
) {
    // Unlike the content bar, this variant paints the app background behind the row and has no
    // progress line.
    Box(Modifier.fillMaxWidth().alpha(progressFraction).background(LocalAppColors.current.background)) {
        MiniPlayerWrapper(
            modifier,
            0.73f,
            true,
            LocalLayoutDirection.current,
            rememberCoroutineScope(),
            false,
            true,
            14.dp
        ) { offsetX ->
            MiniPlayerBarContent(component, Modifier, rootComponent, offsetX)
        }
    }
}

/** Cover, titles, the previous / play-pause / next buttons and the queue icon in one row. */
@Composable
private fun MiniPlayerBarContent(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    offsetX: Float,
) {
    // Fills the width at barHeight. The offset shifts the whole row, cover included, by the swipe
    // distance.
    Row(
        modifier.fillMaxWidth().height(barHeight).offset { horizontalOffset(offsetX) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        MiniPlayerCover(component)
        // Passing this gives MiniPlayerTrackInfo the row scope it needs for its weight.
        MiniPlayerTrackInfo(this, component)
        MiniPlayerControls(component)
        Icon(
            painterResource(Res.drawable.ic_playlist),
            "",
            Modifier
                .noRippleClickable { root.openQueue() }
                .padding(end = 20.dp)
                .size(23.dp),
            tint = MaterialTheme.typography.titleMedium.color
        )
    }
}

/** The sheet's content: a rounded 62dp row over the mini player background. */
@Composable
private fun MiniPlayerExpanded(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    offsetX: Float,
) {
    // The offset is applied before the clip and background, so the rounded 32dp shape and its
    // colour slide with the content.
    Box(
        modifier
            .fillMaxWidth()
            .height(expandedHeight)
            .offset { horizontalOffset(offsetX) }
            .clip(RoundedCornerShape(32.dp))
            .background(LocalAppColors.current.background)
    ) {
        Row(Modifier.height(expandedHeight), verticalAlignment = Alignment.CenterVertically) {
            MiniPlayerCover(component)
            MiniPlayerTrackInfo(this, component)
            MiniPlayerControls(component)
            Icon(
                painterResource(Res.drawable.ic_playlist),
                "",
                Modifier
                    .throttledClickable { root.openQueue() }
                    .padding(end = 20.dp)
                    .size(23.dp),
                tint = MaterialTheme.typography.titleMedium.color
            )
        }
    }
}

/** Previous, play/pause (with the loading spinner) and next. */
@Composable
private fun MiniPlayerControls(
    component: MiniPlayerComponent,
    color: Color = MaterialTheme.typography.titleMedium.color,
) {
    // The three buttons are emitted straight into the caller's Row, so this must be called from
    // inside a Row. They use the same PlayerController calls as the bar's separate buttons.
    Icon(
        painterResource(Res.drawable.ic_skip_previous),
        null,
        Modifier.noRippleClickable { PlayerController.playPrevious("mini_play_button_prev") }.size(26.dp),
        color
    )
    // The middle slot is the play/pause button with its buffering spinner, tinted with the same
    // colour as the skip buttons.
    SeekBarWrapper(component, color)
    Icon(
        painterResource(Res.drawable.ic_skip_next),
        null,
        Modifier.noRippleClickable { PlayerController.playNext("mini_play_button_next") }.padding(end = 12.dp).size(26.dp),
        color
    )
}

