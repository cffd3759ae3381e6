/*
 * Opens the add-to-playlist dialog slot for a folder, building its configuration from the songs,
 * playlists, folder id and the folder's name.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.db.model.Folder

internal fun launchAddToPlaylistDialog(
    folder: Folder?,
    component: DefaultRootComponent,
    songs: List<*>,
    playlists: List<*>,
    folderId: Long,
) {
    // A null folder opens nothing, since its name is needed for the configuration.
    if (folder != null) {
        DefaultRootComponent.slotNavigator(component).navigate(
            transformer = AddToPlaylistConfigProvider(
                config = DefaultRootComponent.AddToPlaylistDialogConfig(
                    songs,
                    playlists,
                    folderId,
                    folder.name,
                ),
            ),
            onComplete = AddToPlaylistDismiss(),
        )
    }
}
