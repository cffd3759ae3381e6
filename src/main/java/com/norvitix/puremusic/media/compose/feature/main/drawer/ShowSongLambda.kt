/*
 * Opens the root's song info for the captured SongDetail, passing its inner song value rather than
 * the detail itself.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class ShowSongLambda(
    private val root: RootComponent,
    private val song: SongDetail,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        root.showSongInfo(song.song)
    }
}
