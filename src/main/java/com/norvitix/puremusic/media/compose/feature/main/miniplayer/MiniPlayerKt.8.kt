package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppStyle
import com.norvitix.puremusic.media.compose.util.plainClickable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundQueueMusic24 as mini_player_action
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.drawBackdrop
import org.jetbrains.compose.resources.painterResource

/**
 * One height is shared by the outer bar and its inner row, so changing it resizes both together.
 */
private val barHeight = 54.dp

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
    Box(
        Modifier
            .fillMaxWidth()
            .height(barHeight)
            .offset { barOffset(effectMixer) }
            .drawBackdrop(
                backdrop = backdrop,
                shape = ::barShape,
                effects = { barEffects() },
                onDrawBackdrop = { drawLayer -> effects(drawLayer) },
                onDrawSurface = { drawRect(effectContentColor) }
            )
    ) {
        Row(
            Modifier.height(barHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MiniPlayerCover(backdrop1)

            // Subscribing here recomposes the row whenever the player state changes, so the title
            // and subtitle stay current.
            val current by backdrop1.state.subscribeAsState()
            // While a drag is in progress the text, the controls and the action icon all switch to
            // the highlight color, because each one reads this contentColor.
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

                // The subtitle takes its size from bodyMedium but the rest of its style from
                // labelMedium, with weight W800 overriding that style's weight.
                Text(
                    text = current.subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = contentColor,
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize * 0.9f,
                    fontWeight = FontWeight.W800,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium
                )
            }

            MiniPlayerControls(backdrop1, contentColor)

            Icon(
                painterResource(Res.drawable.mini_player_action),
                "",
                Modifier
                    .plainClickable { model.dismiss() }
                    .padding(end = 20.dp)
                    .size(23.dp),
                tint = contentColor
            )
        }
    }
}
