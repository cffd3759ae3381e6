/*
 * Calling an instance only calls openHelp on the component's root.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

internal class RootRefreshLambda(private val component: AlbumComponent) {
    operator fun invoke() {
        component.root.openHelp()
    }
}
