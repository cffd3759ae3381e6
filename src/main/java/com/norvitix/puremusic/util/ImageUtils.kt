/*
 * Reports whether a Coil image may carry transparency: only bitmap-backed images are checked,
 * through Skia's alpha type, and every other image counts as opaque.
 */
package com.norvitix.puremusic.util

import coil3.BitmapImage
import coil3.Image
import org.jetbrains.skia.ColorAlphaType

object ImageUtils {
    fun hasAlpha(source: Image): Boolean {
        if (source is BitmapImage) {
            val imageInfo = source.bitmap.imageInfo
            return imageInfo.colorInfo.alphaType != ColorAlphaType.OPAQUE
        }
        return false
    }
}
