/*
 * Supplies two composable row-content lambdas, each drawing the localized add string in white, and
 * returns them unchanged through their getters.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add
import org.jetbrains.compose.resources.stringResource

internal object AddLabelPairLambdas {
  /**
   * The RowScope parameter is never used; the lambda only needs a shape that fits a row-scoped
   * content slot.
   */
  private val lambda1: @Composable (RowScope) -> Unit =
      @Composable { 
        val res = stringResource(Res.string.add)
      
        Text(
          text = res, 
          color = Color.White
        )
      }

  private val lambda2: @Composable (RowScope) -> Unit =
      @Composable { 
        val res = stringResource(Res.string.add)
      
        Text(
          text = res, 
          color = Color.White
        )
      }

  /**
   * Each getter returns its stored field, so repeated calls yield the identical lambda object.
   */
  fun `$lambda-1`(): @Composable (RowScope) -> Unit = lambda1

  fun `$lambda-2`(): @Composable (RowScope) -> Unit = lambda2
}
