/*
 * Maps any key to the one dialog config it was built with.
 */
package com.norvitix.puremusic.media.compose.feature.root

internal class AddToPlaylistConfigFunction2(
    private val config: DefaultRootComponent.AddToPlaylistDialogConfig
) : Function1<String, DefaultRootComponent.AddToPlaylistDialogConfig> {
    /**
     * The key is ignored.
     */
    override fun invoke(key: String): DefaultRootComponent.AddToPlaylistDialogConfig = config
}
