/*
 * Holds the UI scale; a contentScale of 1.0 leaves content unscaled.
 */
package com.norvitix.puremusic.media.compose.theme

data class UiScale(
  /** 内容区缩放因子 */
  val contentScale: Float = 1.0f,
)
