/*
 * Turns a loaded cover image into colors: getPaletteColor builds a right-side region, asks
 * getPaletteWithCache, which calls extractPalette on a miss, then picks one swatch. extractPalette
 * runs palette generation over a bitmap, optionally limited to that region.
 */
package com.norvitix.puremusic.media.compose.palette

import androidx.compose.ui.graphics.asComposeImageBitmap
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.model.SongDetail
import com.kmpalette.palette.graphics.Palette
import coil3.BitmapImage as FileImageSource
import coil3.Image as ImageSource

/**
 * Returns null for any image that is not a bitmap image and for anything thrown during generation,
 * so callers never see an exception; each missing swatch becomes unsetColor.
 */
fun extractPalette(image: ImageSource, region: PaletteRect?): NativePalette? {
    return try {
        if (image is FileImageSource) {
            val palette = Palette.from(image.bitmap.asComposeImageBitmap()).let {
                if (region != null) {
                    // setRegion takes left, top, right, bottom, so the rect's fields are passed in
                    // that order.
                    it.setRegion(region.left, region.top, region.right, region.bottom)
                }
                it.generate()
            }
            Logger2.write("getPalette: ${palette.getDominantColor(0)}", tag = "PaletteUtil")
            NativePalette(
                lightVibrant = palette.getLightVibrantColor(unsetColor),
                vibrant = palette.getVibrantColor(unsetColor),
                darkVibrant = palette.getDarkVibrantColor(unsetColor),
                lightMuted = palette.getLightMutedColor(unsetColor),
                muted = palette.getMutedColor(unsetColor),
                darkMuted = palette.getDarkMutedColor(unsetColor),
                dominant = palette.getDominantColor(unsetColor)
            )
        } else null
    }catch (e: Throwable) {
        Logger2.write("getPalette: ${e}", tag = "PaletteUtil")
        null
    }

}

suspend fun getPaletteColor(song: SongDetail, image: ImageSource): Int? {
    // Covers the right 30% of the image, as PaletteRect takes top, left first: width 1000, height
    // 800 gives top 0, left 700, right 1000, bottom 800. Top is always 0, so the full height is
    // sampled.
    val region = PaletteRect(0, (image.width * 0.7f).toInt(), image.width, image.height)
    // The region depends on the image's width and height, and is part of the cache key.
    val palette = getPaletteWithCache(song, image, region)
    return  if (palette != null) {
        // Fall back to light muted, then dominant, when a swatch is missing
        var color = palette.darkMuted
        // If the palette had no dark muted swatch, darkMuted holds unsetColor and light muted is
        // tried; when all three are missing, unsetColor itself is returned.
        if (color == unsetColor) {
            color = palette.lightMuted
        }
        if (color == unsetColor) {
            color = palette.dominant
        }
        color
    } else {
        null
    }
}
