/*
 * Calls PlaylistComponent.playSong with the entry given at construction each time it is invoked;
 * it takes no arguments.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.model.PlaylistEntry

internal class VClosure4(
    private val component: PlaylistComponent,
    private val entry: PlaylistEntry
) : Function0<Unit> {

    override fun invoke() {
        component.playSong(entry)
    }
}
