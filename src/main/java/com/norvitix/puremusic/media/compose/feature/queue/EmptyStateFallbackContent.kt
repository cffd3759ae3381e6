/*
 * Provides three composable lambdas as fields that callers can pass as slot content. rowContent
 * emits nothing, because the RowScope function it calls has an empty body. emptyIconTextLambda and
 * fallbackContent draw the same icon. Here emptyIconTextLambda resolves its content description
 * through resolveString, and fallbackContent through stringResource.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineMoreVert24
import com.norvitix.puremusic.resources.strings.showChromeCastSummary
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

object EmptyStateFallbackContent {

    @Composable
    private fun RowScope.RowScopeContent() {
    }

    val rowContent: @Composable RowScope.() -> Unit = {
        RowScopeContent()
    }

    @Composable
    private fun EmptyIconText() {
        // Color.Unspecified leaves the drawable's colours untouched rather than tinting it with
        // LocalContentColor.
        Icon(
            painter = painterResource(Res.drawable.outlineMoreVert24),
            contentDescription = resolveString(Res.string.showChromeCastSummary),
            tint = Color.Unspecified
        )
    }

    val emptyIconTextLambda: @Composable () -> Unit = {
        EmptyIconText()
    }

    @Composable
    private fun EmptyIconTextWithStringResource() {
        Icon(
            painter = painterResource(Res.drawable.outlineMoreVert24),
            contentDescription = stringResource(Res.string.showChromeCastSummary),
            tint = Color.Unspecified
        )
    }

    val fallbackContent: @Composable () -> Unit = {
        EmptyIconTextWithStringResource()
    }
}
