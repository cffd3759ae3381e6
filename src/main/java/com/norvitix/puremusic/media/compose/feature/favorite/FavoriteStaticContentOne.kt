/*
 * Holds an empty composable slot that can be passed as row content.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object FavoriteStaticContentOne {
  // Empty slot content
  val content: @Composable RowScope.() -> Unit = {
  }
}
