package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundPause24 as ic_pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as ic_play
import com.norvitix.puremusic.media.compose.feature.main.seekbar.MiniPlayerSeekBarSlider
import com.norvitix.puremusic.media.compose.utils.ProcessTimeUtils
import com.norvitix.puremusic.media.compose.utils.noRippleClickable
import org.jetbrains.compose.resources.painterResource

val barHeight: Dp = 54.dp

@Composable
private fun TimeLabels(
    state: PlayerState,
    modifier: Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both time labels read the same title snapshot, so current and total time always update
        // together; Long conversion drops any fractional part before formatting.
        val title by state.title.subscribeAsState()
        Text(
            text = ProcessTimeUtils.formatMiniPlayerDuration(title.currentTime.toLong()),
            modifier = Modifier.padding(start = 16.dp, end = 6.dp),
            style = MaterialTheme.typography.bodySmall
        )
        MiniPlayerSeekBarSlider(
            state.title,
            state,
            Modifier.weight(1f),
            MutableValue(color)
        )
        Text(
            text = ProcessTimeUtils.formatMiniPlayerDuration(title.totalTime.toLong()),
            modifier = Modifier.padding(start = 6.dp, end = 16.dp),
            style = MaterialTheme.typography.bodySmall
        )
    }

}

@Composable
private fun SeekBarWrapper(
    state: PlayerState,
    color: Color = MaterialTheme.typography.titleMedium.color,
) {
    Box(
        modifier = Modifier.padding(start = 12.dp, end = 14.dp)
            .size(36.dp),
        contentAlignment = Alignment.Center
    ) {

        PlayOrPauseButton(state = state, color = color)

        // While resolving is true a 24dp spinner is drawn over the play/pause icon in the same
        // centred 36dp box; the button stays visible and clickable underneath.
        val playingInfo by state.resolving.subscribeAsState()
        if (playingInfo) {
            CircularProgressIndicator(
                modifier = Modifier.width(24.dp)
                    .height(24.dp)
                    .align(Alignment.Center),
            )
        }
    }
}

@Composable
fun PlayOrPauseButton(
    state: PlayerState,
    color: Color = MaterialTheme.typography.titleMedium.color,
) {
    val playing by state.playing.subscribeAsState()
    // Shows the pause icon while playing, the play icon otherwise
    val painter = painterResource(if (playing) Res.drawable.ic_pause else Res.drawable.ic_play)
    // Keyed on state so the click lambda is rebuilt only when a different PlayerState is passed,
    // not on every recomposition triggered by playing or title changes.
    val onClick = remember(state) { { state.playOrPause() } }
    Icon(
        painter,
        null,
        Modifier.noRippleClickable(onClick).size(26.dp),
        color
    )
}
