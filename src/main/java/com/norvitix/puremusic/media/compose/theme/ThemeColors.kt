package com.norvitix.puremusic.media.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** Colour constants and helpers shared by the lyrics and the root's bottom bar. */
object ThemeColors {
    /** No custom colour picked: the reader falls back to the theme's own colour. */
    val Default: Color = Color.Unspecified

    /** The ARGB of [base] with its alpha replaced by [alpha] (0..1). */
    fun backgroundArgb(alpha: Float, base: Int): Int = Color(base).copy(alpha = alpha).toArgb()
}
