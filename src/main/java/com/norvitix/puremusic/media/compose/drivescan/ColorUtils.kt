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
   * Blend of two colors, weighted 1 - progress / progress (0.87 gives 0.13 / 0.87)
   */
  fun lerpColor(fromColor: Color, toColor: Color, progress: Float): Color {
    // Per channel, alpha included: (1 - progress) of fromColor plus progress of toColor.
    return Color(
      red = fromColor.red * (1 - progress) + toColor.red * progress,
      green = fromColor.green * (1 - progress) + toColor.green * progress,
      blue = fromColor.blue * (1 - progress) + toColor.blue * progress,
      alpha = fromColor.alpha * (1 - progress) + toColor.alpha * progress
    )
  }
}
