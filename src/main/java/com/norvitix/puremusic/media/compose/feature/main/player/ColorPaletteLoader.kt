/*
 * Sets the player page tint from a song's cover image. getPaletteColor yields an optional color:
 * when present it becomes owner.tint, forced opaque and paired with a level taken from its own
 * luminance; when absent, owner.resetTint() runs instead.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import coil3.Image as ImageSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.norvitix.puremusic.media.compose.palette.getPaletteColor
import com.norvitix.puremusic.model.SongDetail
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope

internal class ColorPaletteLoader(
    private val song: SongDetail, 
    private val image: ImageSource,
    private val owner: PlayerComponent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val colorPalette = getPaletteColor(song, image)
        if (colorPalette != null) {
            var color = Color(colorPalette)
            // The tint is always used fully opaque
            if (color.alpha != 1f) {
                color = color.copy(alpha = 1f)
            }
            // The level is the color's luminance: the page darkens a bright cover color more.
            owner.tint.value = PlayerComponent.ColorAlpha(
                color = color,
                alpha = color.luminance()
            )
            Napier.d("colorPalette: ${colorPalette} ${owner.tint.value.alpha}", tag = "PlayerComponent")
        } else {
            // Clears the tint left by an earlier song when this cover yields no color.
            owner.resetTint()
        }
    }
}
