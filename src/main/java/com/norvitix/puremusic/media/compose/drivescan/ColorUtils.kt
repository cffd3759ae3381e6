package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.ui.graphics.Color

/**
 * Utility functions for color manipulation in CMP
 */
internal object ColorUtils {

    fun alphaToArgb(alpha: Float, rgb: Int): Int {
        // Scales alpha 0..1 to 0..255 and clamps, e.g. 0.5 gives 127, 1.5 gives 255.
        val a = (alpha * 255).toInt().coerceIn(0, 255)
        // The alpha goes above rgb's low 24 bits
        return (a shl 24) or (rgb and 0xFFFFFF)
    }

  fun withAlpha(alpha: Float, color: Color): Color {
    // The alpha is clamped to 0..1
    val clampedAlpha = alpha.coerceIn(0f, 1f)
    return Color(
      red = color.red,
      green = color.green,
      blue = color.blue,
      alpha = clampedAlpha
    )
  }

  /**
   * Blend of two colors, weighted 0.13 / 0.87
   */
  fun lerpColor(fromColor: Color, toColor: Color, progress: Float): Color {
    // progress is ignored; the result is always 13% fromColor plus 87% toColor per channel, alpha
    // included.
    return Color(
      red = fromColor.red * 0.13f + toColor.red * 0.87f,
      green = fromColor.green * 0.13f + toColor.green * 0.87f,
      blue = fromColor.blue * 0.13f + toColor.blue * 0.87f,
      alpha = fromColor.alpha * 0.13f + toColor.alpha * 0.87f
    )
  }
}
