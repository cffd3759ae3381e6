package com.norvitix.puremusic.media.compose.feature.main.player

import image.ImageSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.norvitix.puremusic.media.compose.palette.PaletteUtil
import com.norvitix.puremusic.model.SongDetail
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope

internal class ColorPaletteLoader(
    private val song: SongDetail, 
    private val image: ImageSource,
    private val owner: PlayerComponent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null palette means no color could be derived, and the tint falls back to the owner's
        // reset.
        val colorPalette = PaletteUtil.getPaletteColor(song, image)
        if (colorPalette != null) {
            var color = Color(colorPalette)
            // The tint is always used fully opaque
            if (color.alpha != 1f) {
                color = color.copy(alpha = 1f)
            }
            // Both fields come from the same opaque color, so alpha holds its full ARGB int with
            // the alpha byte at 0xFF.
            owner.tint.value = PlayerComponent.ColorAlpha(
                tint = color,
                alpha = color.toArgb()
            )
            Napier.d("colorPalette: ${colorPalette} ${owner.tint.value.alpha}", tag = "PlayerComponent")
        } else {
            owner.resetPaletteAlpha()
        }
    }
}
