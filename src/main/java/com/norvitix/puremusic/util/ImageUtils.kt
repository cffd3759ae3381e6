package com.norvitix.puremusic.util

import org.jetbrains.skia.ColorAlphaType

object ImageUtils {
    fun hasAlpha(source: a.g_2): Boolean {
        // Only this source type can report alpha; UNKNOWN counts as alpha.
        if (source is a.a_2) {
            val imageInfo = source.a().imageInfo
            return imageInfo.colorInfo.alphaType != ColorAlphaType.OPAQUE
        }
        return false
    }
}
