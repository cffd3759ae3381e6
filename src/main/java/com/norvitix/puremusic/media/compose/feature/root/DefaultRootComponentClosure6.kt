/*
 * Looks up a folder by id in a coroutine, then switches to the main dispatcher to open the
 * add-to-playlist dialog with the given songs and playlists.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.media.di.MediaComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultRootComponentClosure6(
    private val id: Long,
    private val component: DefaultRootComponent,
    private val songs: List<*>,
    private val playlists: List<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val folder = MediaComponents.drive.getFolder(id)
        // Navigation runs on Main, and a null folder opens nothing.
        withContext(Dispatchers.Main) {
            launchAddToPlaylistDialog(folder, component, songs, playlists, id)
        }
    }
}
