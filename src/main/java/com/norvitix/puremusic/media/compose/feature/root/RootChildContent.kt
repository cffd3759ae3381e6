/*
 * Supplies the composable that renders a main root child by drawing its component's bottom bar.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.main.renderBottomBar

object RootChildContent {

    /**
     * Private with no setter here, so getContent returns this default lambda.
     */
    private var content: @Composable (DefaultRootComponent.RootChild.MainChild) -> Unit =
        { child -> renderBottomBar(child.component) }

    fun getContent(): @Composable (DefaultRootComponent.RootChild.MainChild) -> Unit {
        return content
    }
}
