package com.norvitix.puremusic.media.compose.feature.main.player

import image.ImageSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.norvitix.puremusic.media.compose.palette.PaletteCache
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope

internal class PaletteApplier(
    private val song: SongDetail,
    private val image: ImageSource,
    private val owner: PlayerComponent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null palette and a missing dark muted swatch are handled the same way, by resetting
        // the palette.
        val palette = PaletteCache.getPaletteWithCache(song, image, null)
        // A missing swatch is reported with the cache's unset marker value
        if (palette != null && palette.darkMuted != PaletteCache.unsetColor) {
            val bgColor = Color(palette.darkMuted)
            owner.colors.backgroundColor.value = bgColor
            // Buttons share the background color exactly.
            owner.colors.buttonColor.value = bgColor
            // Content color is picked from the background and seed and depends on compact mode;
            // the secondary content color then copies it.
            owner.colors.contentColor.value = PlayingMetaListener.selectByThreshold(
                owner.isCompact(),
                bgColor,
                owner.seed
            )
            owner.colors.secondaryContentColor.value = owner.colors.contentColor.value
            Logger2.log(
                "PlayerComponent",
                "setPalette: bgColor ${owner.colors.backgroundColor.value.toArgb()} buttonColor ${
                    owner.colors.buttonColor.value.toArgb()
                }"
            )
        } else {
            owner.resetPalette()
        }
    }
}
