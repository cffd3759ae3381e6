package com.norvitix.puremusic.media.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * 预设主题色板。
 */
data class ThemePalette(
  val id: String,
  /** 主题名的字符串资源 ID. */
  val nameResId: Int,
  val primary: Color,
  val secondary: Color,
  val tertiary: Color,
  val neutral: Color,
  /** primary 上的文字色. primary 亮则深字, primary 暗则浅字. */
  val onPrimary: Color = if (primary.luminance() > 0.5f) Color.Black else Color.White
)
