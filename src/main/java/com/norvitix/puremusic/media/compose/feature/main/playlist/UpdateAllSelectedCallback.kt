/*
 * Function object whose invocation recomputes the component's all-selected flag.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

class UpdateAllSelectedCallback(private val component: SongListComponent) : () -> Unit {
    override fun invoke() {
        component.updateAllSelected()
    }

}
