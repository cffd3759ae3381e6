package com.norvitix.puremusic.media.compose.feature.login.qr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.qr_login_content
import com.norvitix.puremusic.resources.strings.qr_login_subtitle
import com.norvitix.puremusic.resources.strings.qr_login_title
import org.jetbrains.compose.resources.stringResource

/**
 * Holds the QR login screen's title, subtitle and content composables as lambdas stored in object
 * properties, so each is created once. The title and subtitle show localized text in the bodyLarge
 * style. The content shows localized text in white.
 */
internal object QrLoginComposableSingletons {

  val titleLambda: @Composable () -> Unit = {
    Text(
      text = stringResource(Res.string.qr_login_title),
      style = MaterialTheme.typography.bodyLarge
    )
  }

  val subtitleLambda: @Composable () -> Unit = {
    Text(
      text = stringResource(Res.string.qr_login_subtitle),
      style = MaterialTheme.typography.bodyLarge
    )
  }

  /**
   * The RowScope receiver means this lambda can only be passed to a slot that invokes it inside a
   * Row.
   */
  val contentLambda: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(Res.string.qr_login_content),
      color = Color.White
    )
  }
}
