/*
 * Provides slider slot content as lambdas that are built once: two SliderState slots that take up
 * no space, and a ColumnScope block that draws a volume slider. The slider keeps a local value
 * seeded from AppSettings.playbackVolume and updates it on every drag step. When the gesture ends,
 * it writes that value back to the settings and to the PlayManager instance. The thumb and track
 * are swapped for smaller default pieces that share one colour set and one interaction source.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings

@OptIn(ExperimentalMaterial3Api::class)
object PlayerSliders {
    val spacerContent: @Composable (SliderState) -> Unit
        get() = spacerLambda

    /**
     * The SliderState argument is ignored, and a zero-size Spacer means any slot given this lambda
     * lays out empty.
     */
    private val spacerLambda: @Composable (SliderState) -> Unit = {
        Spacer(modifier = Modifier.size(0.dp))
    }

    /**
     * Produces the same zero-size output as spacerContent, exposed under a separate name.
     */
    val dividerContent: @Composable (SliderState) -> Unit
        get() = dividerLambda

    private val dividerLambda: @Composable (SliderState) -> Unit = {
        Spacer(modifier = Modifier.size(0.dp))
    }

    val rowContent: @Composable ColumnScope.() -> Unit
        get() = rowLambda

    /**
     * The slider is inset by 14dp on both sides of the column.
     */
    private val rowLambda: @Composable ColumnScope.() -> Unit = {
        val color = MaterialTheme.colorScheme.primary
        Box(modifier = Modifier.padding(start = 14.dp, end = 14.dp)) {
            // The thumb and the active track share the primary colour; the inactive track is
            // the theme's onSurface at 10% alpha.
            val colors = SliderDefaults.colors(
                thumbColor = color,
                activeTrackColor = color,
                inactiveTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
            )
            // The Slider and its custom Thumb are given this same source, so the thumb sees the
            // presses and drags made on the slider.
            val interactionSource = remember { MutableInteractionSource() }
            // Without keys, this remember reads the setting only on entering composition, so a
            // change made elsewhere is not shown until the block is composed again.
            val volume = remember { mutableStateOf(AppSettings.playbackVolume) }
            // The value range is 0..1, so releasing at the midpoint stores and applies 0.5f. If
            // PlayManager.instance is null, only the setting is saved. The thumb is 10dp, the
            // track is 4dp, and the stop indicator and the gap at the thumb are turned off.
            Slider(
                value = volume.value,
                onValueChange = { value -> volume.value = value },
                modifier = Modifier.fillMaxWidth(),
                // The volume is only stored and applied once dragging ends
                onValueChangeFinished = {
                    AppSettings.playbackVolume = volume.value
                    PlayManager.instance?.setVolume(volume.value)
                },
                colors = colors,
                interactionSource = interactionSource,
                thumb = {
                    SliderDefaults.Thumb(
                        interactionSource = interactionSource,
                        modifier = Modifier.align(Alignment.Center),
                        colors = colors,
                        enabled = true,
                        thumbSize = DpSize(10.dp, 10.dp)
                    )
                },
                track = { sliderState ->
                    SliderDefaults.Track(
                        sliderState = sliderState,
                        modifier = Modifier.height(4.dp),
                        enabled = true,
                        colors = colors,
                        drawStopIndicator = {},
                        thumbTrackGapSize = 0.dp
                    )
                },
                valueRange = 0.0f..1.0f
            )
        }
    }
}
