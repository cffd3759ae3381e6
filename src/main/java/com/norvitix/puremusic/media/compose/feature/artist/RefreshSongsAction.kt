/*
 * Asks the component's songs loader to refresh; the scope passed in is not used.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import kotlinx.coroutines.CoroutineScope

class RefreshSongsAction(
    private val component: ArtistComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        component.getSongsLoader().refresh()
    }
}
