/*
 * Passes a song list to a callback, then tells the component's songs loader that its data changed,
 * but only when notify is set.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

class ListUpdateAction(
    private val callback: (List<SongDetail>) -> Unit,
    private val songs: List<SongDetail>,
    private val notify: Boolean,
    private val component: ArtistComponent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(songs)
        if (notify) {
            component.getSongsLoader().notifyChanged()
        }
    }
}
