/*
 * Holds three composable row-content lambdas, each showing the localized add string in white text,
 * and exposes each one through its own getter.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add
import org.jetbrains.compose.resources.stringResource

/**
 * Each lambda is stored in a val, so a getter returns the same object on every call and callers
 * receive a stable content lambda.
 */
internal object AddLabelLambdas {
  private val lambda1: @Composable (RowScope) -> Unit =
      @Composable { 
        // stringResource runs inside the lambda, so the label is resolved when the content is
        // composed and follows the current locale.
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

  private val lambda3: @Composable (RowScope) -> Unit =
      @Composable { 
        val res = stringResource(Res.string.add)
      
        Text(
          text = res, 
          color = Color.White
        )
      }

  /**
   * The three getters map one to one onto the three fields; the lambdas differ only in identity,
   * not in what they draw.
   */
  fun `$lambda-1`(): @Composable (RowScope) -> Unit = lambda1

  fun `$lambda-2`(): @Composable (RowScope) -> Unit = lambda2

  fun `$lambda-3`(): @Composable (RowScope) -> Unit = lambda3
}
