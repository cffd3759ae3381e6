package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.a.d.aS
import androidx.compose.runtime.Composable

object FavoriteStaticContentOne {
  // Empty slot content
  val content: @Composable aS.() -> Unit = {
  }
}
