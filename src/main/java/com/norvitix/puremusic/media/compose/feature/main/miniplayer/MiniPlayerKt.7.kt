package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.ArtworkDefaults
import com.norvitix.puremusic.media.compose.common.appClickable
import com.norvitix.puremusic.media.compose.components.ShapedToneAsyncImage
import com.norvitix.puremusic.media.compose.feature.root.MiniPlayerHeight
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundClose24 as ic_mini_player_close
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.shapes.Capsule
import kotlin.math.roundToInt

private val barHeight = 54.dp

@Composable
private fun MiniPlayerLayout(
    component: MiniPlayerComponent,
    rootComponent: RootComponent,
    offsetX: Float,
) {
    Row(
        modifier = Modifier
            .height(MiniPlayerHeight)
            .offset { horizontalOffset(offsetX) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading through subscribeAsState recomposes the row whenever the now-playing value
        // changes, keeping artwork, title and artist in step.
        val nowPlaying by component.nowPlaying.subscribeAsState()

        ShapedToneAsyncImage(
            nowPlaying,
            nowPlaying.music.title,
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
                text = nowPlaying.music.title,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalAppTypography.current.miniPlayerTitle
            )

            Text(
                text = nowPlaying.artist,
                modifier = Modifier,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                fontWeight = FontWeight.h(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // The fixed 36dp box keeps the button and the 24dp spinner centred on the same spot, so
        // showing or hiding the spinner does not shift the row.
        Box(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp)
                .size(36.dp),
            contentAlignment = Alignment.Center
        ) {
            MiniPlayerButton(component)

            // A spinner is laid over the button while loading
            if (component.isLoading.subscribeAsState().value) {
                // Declared after the button, so it is drawn on top of it.
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .align(Alignment.Center)
                )
            }
        }

        Icon(
            painter = painterResource(Res.drawable.ic_mini_player_close),
            contentDescription = "",
            modifier = Modifier
                .appClickable { rootComponent.dismissMiniPlayer() }
                .padding(end = 12.dp)
                .size(23.dp),
            tint = MaterialTheme.typography.titleMedium.color
        )
    }
}

// Moves content horizontally by the given number of pixels.
private fun Density.horizontalOffset(offset: Float): IntOffset {
    // roundToInt rounds to the nearest pixel, so 12.6f moves by 13 and -12.6f by -13; y stays 0,
    // so the bar only ever slides sideways.
    return IntOffset(offset.roundToInt(), 0)
}

private fun capsuleShape(): Shape {
    return Capsule()
}

private fun BackdropEffectScope.miniPlayerEffects() {
    vibrancy()
    // toPx converts with the current density, so 8.dp is 16px at density 2.0.
    blur(8.dp.toPx())
    // Both lens values come from the same 24dp, converted the same way.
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
