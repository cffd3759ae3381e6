/*
 * Keeps three composable content lambdas as stored values, each rendering one localized string
 * resource as Text. The first takes no receiver and uses the theme's bodyLarge style; the other
 * two need a RowScope receiver and draw in white.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import androidx.compose.foundation.layout.RowScope as aS
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.buy_pro as buyPro
import com.norvitix.puremusic.resources.strings.couponCode
import com.norvitix.puremusic.resources.strings.refreshOrderState
import org.jetbrains.compose.resources.stringResource

object PayComposables {

    /**
     * It has no receiver, so it fits a plain composable slot; unlike the two below, it sets no
     * colour.
     */
    val textLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.couponCode),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Receiver-scoped lambdas can only be invoked inside a RowScope (button content); both show a resource string
     * in Color.White.
     */
    val buttonLambda: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(Res.string.buyPro),
            color = Color.White
        )
    }

    val iconLambda: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(Res.string.refreshOrderState),
            color = Color.White
        )
    }

}
