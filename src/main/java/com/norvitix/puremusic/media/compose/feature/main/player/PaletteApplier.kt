/*
 * Applies colors derived from the cover to the player. getPaletteWithCache supplies a palette for
 * the song and image. When it has a dark muted swatch, that swatch becomes the background and
 * button color, and the lyric highlight and seek colors follow from it. In every other case
 * owner.refreshColors() takes over.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import coil3.Image as ImageSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.norvitix.puremusic.media.compose.palette.getPaletteWithCache
import com.norvitix.puremusic.media.compose.palette.unsetColor
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope

internal class PaletteApplier(
    private val song: SongDetail,
    private val image: ImageSource,
    private val owner: PlayerComponent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val palette = getPaletteWithCache(song, image, null)
        // A missing swatch is reported with the cache's unset marker value
        if (palette != null && palette.darkMuted != unsetColor) {
            val bgColor = Color(palette.darkMuted)
            owner.colors.bgColor.value = bgColor
            owner.colors.buttonColor.value = bgColor
            // PlayingMetaListener.selectByThreshold picks the lyric highlight from the compact
            // flag, the background color and white.
            owner.colors.lyricSelectColor.value = PlayingMetaListener.selectByThreshold(
                owner.isCompactValue,
                bgColor,
                Color.White
            )
            // The seek color copies the lyric color just assigned, so this line must stay after
            // the one above.
            owner.colors.seekColor.value = owner.colors.lyricSelectColor.value
            Logger2.log(
                "PlayerComponent",
                "setPalette: bgColor ${owner.colors.bgColor.value.toArgb()} buttonColor ${
                    owner.colors.buttonColor.value.toArgb()
                }"
            )
        } else {
            // This branch runs for both a null palette and an unset dark muted swatch.
            owner.refreshColors()
        }
    }
}
