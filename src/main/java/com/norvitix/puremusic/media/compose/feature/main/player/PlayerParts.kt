/*
 * Compose pieces of the player page: a cover transform, the lyrics block, the seek bar and its
 * wrappers, the progress row with times, and the transport buttons. Colours reach the slider as
 * MutableValue<Color> so that PlayProgressSlider can subscribe to them. Callers holding a plain
 * Color wrap it with remember(color), which makes a new value only when the colour changes.
 * Progress, play state and repeat mode come from the component's Values through subscribeAsState,
 * so the parts recompose when those values change.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerActions
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent
import com.norvitix.puremusic.media.compose.feature.playerbar.resolveLyricsFontSize
import com.norvitix.puremusic.media.compose.feature.playerbar.resolveLyricsFontWeight
import com.norvitix.puremusic.media.compose.lyrics.LyricsSection
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineShuffle24 as ic_shuffle
import com.norvitix.puremusic.resources.strings.roundPause24 as ic_pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as ic_play
import com.norvitix.puremusic.resources.strings.roundRepeat24 as ic_repeat_all
import com.norvitix.puremusic.resources.strings.roundRepeatOne24 as ic_repeat_one
import com.norvitix.puremusic.resources.strings.roundSkipNext24 as ic_skip_next
import com.norvitix.puremusic.resources.strings.roundSkipPrevious24 as ic_skip_previous
import org.jetbrains.compose.resources.painterResource

/*
 * The player page's parts that its layouts call (the page's lyrics, progress and buttons): one
 * each, under the names PlayerControlsKt uses.
 */

/** Scales the cover by [scale] and moves it down by [offsetY] px while the page is dragged. */
fun Modifier.coverTransform(scale: Float, offsetY: Float): Modifier = graphicsLayer {
    // graphicsLayer changes only drawing, not layout, so neighbours don't move. Scaling is about
    // the layer's centre by default, and an offsetY of 100f draws the cover 100 px lower.
    scaleX = scale
    scaleY = scale
    translationY = offsetY
}

/** The height (px) the page gives its lyrics: a quarter of the window. */
@Composable
fun lyricsMaxHeightPx(): Float = LocalWindowInfo.current.containerSize.height * 0.25f

/**
 * The page's lyrics: the synced lyrics view in [color], sized and weighted by the lyrics settings,
 * the current line at the middle; [onClick] opens the lyrics page.
 */
@Composable
fun PlayerLyrics(
    component: PlayerComponent,
    modifier: Modifier,
    centered: Boolean,
    scrollable: Boolean,
    state: MutableValue<*>,
    color: Color,
    onClick: () -> Unit,
) {
    // The size and weight settings are read at each composition. LyricsSection gets 1.15 times the
    // base size before the base size itself, so a base of 20 gives 23 and 20.
    val fontSize = resolveLyricsFontSize(AppSettings.lyricFontSize)
    // Keyed on color: the same colour keeps the old MutableValue across recompositions, and a new
    // colour makes a new one.
    val lineColor = remember(color) { MutableValue(color) }
    Box(modifier) {
        // selected is on when the caller asks for centring or the centre-in-screen setting is on.
        // autoScroll follows the content blur setting.
        LyricsSection(
            AppSettings.lyricWordModelV2,
            lineColor,
            color.copy(alpha = 0.5f),
            fontSize * 1.15f,
            fontSize,
            resolveLyricsFontWeight(AppSettings.lyricFontWeight),
            selected = centered || AppSettings.lyricTextCenterInScreen,
            highlighted = scrollable,
            autoScroll = AppSettings.lyricContentBlur,
            fraction = 0.5f,
            onClick = onClick
        )
    }
}

/** The seek bar: dragging moves the shown position, releasing seeks the player there. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayProgressSlider(
    progress: Value<MiniPlayerComponent.Progress>,
    actions: MiniPlayerActions,
    modifier: Modifier,
    color: MutableValue<Color>,
) {
    val current by progress.subscribeAsState()
    val tint by color.subscribeAsState()
    // Never below 1, so valueRange is never empty: a total of 0 gives the range 0..1.
    val total = current.total.coerceAtLeast(1).toFloat()
    // The shown value is clamped into 0..total, so progress 250 with a total of 200 shows 200, and
    // -5 shows 0. Each change goes to seekTo as a truncated Int, so 12.8 seeks to 12.
    Slider(
        value = current.progress.coerceIn(0, total.toInt()).toFloat(),
        onValueChange = { actions.seekTo(it.toInt()) },
        modifier = modifier,
        onValueChangeFinished = { actions.startProgressRefresh() },
        colors = SliderDefaults.colors(thumbColor = tint, activeTrackColor = tint, inactiveTrackColor = tint.copy(alpha = 0.2f)),
        valueRange = 0f..total
    )
}

/**
 * The seek bar in the style [type] the settings offer (the settings' preview draws each type with
 * a fixed progress); every type draws [PlayProgressSlider].
 */
@Composable
fun showSlider(
    type: Int,
    progress: Value<MiniPlayerComponent.Progress>,
    playing: Value<Boolean>,
    actions: MiniPlayerActions,
    modifier: Modifier,
    color: MutableValue<Color>,
) {
    PlayProgressSlider(progress, actions, modifier, color)
}

/** The seek bar with the position and the length under it. */
@Composable
fun PlayerProgress(
    component: PlayerComponent,
    modifier: Modifier,
    color: Color,
    state: MutableValue<*>,
    strokeWidth: Dp = 1.dp,
) {
    // Both the slider and the two time labels read component.dimensions, so they follow the same
    // progress value.
    val progress by component.dimensions.subscribeAsState()
    Column(modifier.padding(horizontal = 16.dp)) {
        PlayProgressSlider(component.dimensions, component, Modifier.fillMaxWidth(), remember(color) { MutableValue(color) })
        Row(Modifier.fillMaxWidth()) {
            // Negative values are formatted as 0, so -1 shows the text for 0.
            Text(DurationFormatter.formatDuration(progress.progress.coerceAtLeast(0).toLong()), color = color, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.weight(1f))
            Text(DurationFormatter.formatDuration(progress.total.coerceAtLeast(0).toLong()), color = color, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Play mode (when [showMode]), previous, play/pause and next. The mode icon shows repeat all (1),
 * repeat one (2) or shuffle (3); a click goes to the next mode.
 */
@Composable
fun PlaybackButtons(
    component: PlayerComponent,
    modifier: Modifier,
    showMode: Boolean,
    rowModifier: Modifier,
    tint: Color,
) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(rowModifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            if (showMode) {
                // This is subscribed only while showMode is true. Any mode other than 2 and 3,
                // including 1, shows repeat all.
                val mode by component.repeatMode.subscribeAsState()
                val icon = when (mode) {
                    2 -> Res.drawable.ic_repeat_one
                    3 -> Res.drawable.ic_shuffle
                    else -> Res.drawable.ic_repeat_all
                }
                Icon(
                    painterResource(icon),
                    null,
                    Modifier.noRippleClickable { PlayManager.getInstance()?.togglePlayMode() }.padding(16.dp).size(24.dp),
                    tint
                )
            }
            Icon(
                painterResource(Res.drawable.ic_skip_previous),
                null,
                Modifier.noRippleClickable { PlayerController.playPrevious("play_page_button_prev") }.padding(16.dp).size(42.dp),
                tint
            )
            // Only the play state picks the middle icon: pause while playing, play otherwise.
            val playing by component.playing.subscribeAsState()
            Icon(
                painterResource(if (playing) Res.drawable.ic_pause else Res.drawable.ic_play),
                null,
                Modifier.noRippleClickable { PlayerComponent.openPlayerPage() }.padding(16.dp).size(52.dp),
                tint
            )
            Icon(
                painterResource(Res.drawable.ic_skip_next),
                null,
                Modifier.noRippleClickable { PlayerController.playNext("play_page_button_next") }.padding(16.dp).size(42.dp),
                tint
            )
        }
    }
}
