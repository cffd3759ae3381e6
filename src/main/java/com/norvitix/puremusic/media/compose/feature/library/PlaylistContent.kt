/*
 * Holds composable lambdas for the search bar: a placeholder that shows the search label in the
 * body-large style, tinted with the theme's on-surface-variant color, and a private row-scoped
 * preview that draws nothing.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_search
import org.jetbrains.compose.resources.stringResource

object PlaylistContent {

    @Composable
    private fun emptyPlaylistText() {
            // The label is resolved from shared string resources, so it follows the current
            // locale.
            val text = stringResource(Res.string.action_search)
            val style = MaterialTheme.typography.bodyLarge
            Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = style)
    }

    @Composable
    private fun RowScope.emptyScopedContent() {
        // this lambda draws nothing.
    }

    /** The search field's placeholder text. */
    val placeholderContent: @Composable () -> Unit = { emptyPlaylistText() }

    private val previewContent: @Composable RowScope.() -> Unit = { emptyScopedContent() }
}
