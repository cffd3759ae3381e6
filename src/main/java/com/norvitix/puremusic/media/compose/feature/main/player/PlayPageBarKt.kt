/*
 * Draws the player page's main area: the current song's cover art with a buffering spinner over
 * it, then a centered row of previous, play/pause and next icons. What it shows comes from the
 * PlayerComponent's subscribed values (current song, buffering, playing), so each change in them
 * recomposes the parts that read it. Play/pause goes through the component, while previous and
 * next call PlaybackController directly with a fixed tag per button. The artwork reports each load
 * result back to the component.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundPause24 as ic_pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as ic_play
import com.norvitix.puremusic.resources.strings.roundSkipNext24 as ic_skip_next
import com.norvitix.puremusic.resources.strings.roundSkipPrevious24 as ic_skip_previous
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultArtwork
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInset
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.playback.PlaybackController
import org.jetbrains.compose.resources.painterResource

@Composable
fun PlayPageBar(
    root: RootComponent,
    s: PlayerComponent,
    tint: Color,
    dragFraction: Float,
    padding: Float,
) {
    // Read through subscribeAsState, so a new song recomposes the artwork, and onSuccess passes
    // the song that was shown when the load began.
    val song by s.currentSong.subscribeAsState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
    ) {
        // This Spacer (weight 0.5) and the controls Box (weight 1) split the height left after the
        // artwork 1:2, e.g. 300dp left gives 100dp above the artwork and 200dp to the controls.
        Spacer(Modifier.weight(0.5f))
        val placeholder = DefaultArtwork.painter()
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            val horizontalPadding = 28.5.dp
            // coverTransform comes after both paddings, so it acts on the area inside the
            // status-bar inset, the extra 16dp top and the 28.5dp sides; onSuccess hands the
            // component a value taken from the load state together with the song, and onError only
            // reports the failure.
            MediaArtwork(
                song,
                null,
                Modifier
                    .padding(top = topInset())
                    .padding(start = horizontalPadding, top = 16.dp, end = horizontalPadding)
                    .coverTransform(dragFraction, padding),
                placeholder = placeholder,
                onSuccess = { state -> s.onCoverLoaded(state.b().a(), song) },
                onError = { s.onCoverLoadFailed() },
            )
            // Drawn after the artwork in the same Box, so the 36dp spinner stacks centered on top
            // of the cover, and only while isBuffering is true.
            if (s.isBuffering.subscribeAsState().value) {
                CircularProgressIndicator(
                    Modifier
                        .width(36.dp)
                        .height(36.dp)
                        .align(Alignment.Center)
                )
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // The clickable comes before the padding, so the 16dp ring counts as touch
                    // area: 42dp plus 32dp gives a 74dp target here and for next, and 84dp for
                    // play/pause.
                    Icon(
                        painterResource(Res.drawable.ic_skip_previous),
                        null,
                        Modifier
                            .noRippleClickable { onPrevClicked() }
                            .padding(16.dp)
                            .size(42.dp),
                        tint,
                    )
                }
                Box(contentAlignment = Alignment.Center) {
                    // Shows pause while playing and play otherwise, so the icon names the action a
                    // tap performs.
                    val playing = s.isPlaying.subscribeAsState().value
                    Icon(
                        painterResource(if (playing) Res.drawable.ic_pause else Res.drawable.ic_play),
                        null,
                        Modifier
                            .noRippleClickable { onPlayClicked(s) }
                            .padding(16.dp)
                            .size(52.dp),
                        tint,
                    )
                }
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painterResource(Res.drawable.ic_skip_next),
                        null,
                        Modifier
                            .noRippleClickable { onNextClicked() }
                            .padding(16.dp)
                            .size(42.dp),
                        tint,
                    )
                }
            }
        }
    }
}

private fun onPlayClicked(s: PlayerComponent) {
    // Toggling is left to the component, which owns the playing state this icon reads.
    s.playPause()
}

private fun onPrevClicked() {
    // Goes straight to the shared controller, with a tag that marks this button as the source of
    // the call.
    PlaybackController.playPrevious("play_page_button_prev")
}

private fun onNextClicked() {
    PlaybackController.playNext("play_page_button_next")
}
