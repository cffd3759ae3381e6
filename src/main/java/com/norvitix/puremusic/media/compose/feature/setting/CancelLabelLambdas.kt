/*
 * Supplies one composable row-content lambda that shows the localized cancel string, exposed
 * through a single getter.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancel
import org.jetbrains.compose.resources.stringResource

internal object CancelLabelLambdas {
  private val lambda1: @Composable (RowScope) -> Unit =
      @Composable { 
        val res = stringResource(Res.string.cancel)
      
        // No color is passed, so Text keeps its default styling, unlike the white add labels.
        Text(
          text = res
        )
      }

  fun `$lambda-1`(): @Composable (RowScope) -> Unit = lambda1
}
