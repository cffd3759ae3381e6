/*
 * Exposes three composable lambdas, each of which forwards to a private composable function.
 * Callers take these lambdas as values. The header variant draws a single line of text from the
 * shared string resources.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add_media_provider
import org.jetbrains.compose.resources.stringResource

internal object HomeComposables {
    /**
     * Each of these is a property initialized once, so every access returns the same lambda
     * instance.
     */
    val headerComposable: @Composable () -> Unit = { headerContent() }
    val sectionComposable: @Composable (BoxScope) -> Unit = { sectionContent(it) }
    val emptyComposable: @Composable () -> Unit = { emptyContent() }

    @Composable
    private fun headerContent() {
        // Uses Compose resources lookup, so the text follows the current locale configuration.
        val title = stringResource(Res.string.add_media_provider)
        val textStyle = MaterialTheme.typography.bodyMedium
        // The padding is horizontal only, 14 dp on each side. The explicit gray color takes
        // precedence over any color in the bodyMedium style.
        Text(
            text = title,
            modifier = Modifier.padding(start = 14.dp, end = 14.dp),
            color = Color.Gray,
            style = textStyle,
        )
    }

    @Composable
    private fun sectionContent(scope: BoxScope) {
    }

    @Composable
    private fun emptyContent() {
    }
}
