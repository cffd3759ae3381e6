/*
 * Supplies one fixed add-to-playlist dialog configuration, whatever input it is given.
 */
package com.norvitix.puremusic.media.compose.feature.root

class AddToPlaylistConfigProvider(
    private val config: DefaultRootComponent.AddToPlaylistDialogConfig
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = config
}
