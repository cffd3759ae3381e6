/*
 * Chooses which folders a FolderListComponent lists and which folder it opens, splitting the input
 * by isSource.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.db.model.Folder

suspend fun folderSelectionLambda(folders: List<Folder>, component: FolderListComponent) {
    // With one folder, the list is cleared and that folder opens, with its isSource() result as
    // the first switchFolder argument.
    if (folders.size == 1) {
        val folder = folders.first()
        component.folders.value = emptyList()
        component.switchFolder(folder.isSource(), folder)
    } else if (folders.size > 1) {
        val sourceFolders = folders.filter { it.isSource() }
        val subFolders = folders.filterNot { it.isSource() }
        // Only source folders are listed, and the first non-source folder opens, or null if there
        // is none; for example, 2 sources and 3 others list the 2 and open the first other.
        if (sourceFolders.isNotEmpty() && subFolders.isNotEmpty()) {
            component.folders.value = sourceFolders
        } else if (sourceFolders.isNotEmpty()) {
            component.folders.value = sourceFolders
        } else {
            component.folders.value = emptyList()
        }
        component.switchFolder(false, subFolders.firstOrNull())
    } else {
        // With no folders, the list keeps its earlier value and nothing opens.
        component.switchFolder(false, null)
    }
}

/**
 * A drive whose own server keeps its playlists: an online Subsonic, Emby or Navidrome drive (the
 * types `MediaService.createForType` serves).
 */
internal fun Folder.isSource(): Boolean = isOnline && type in intArrayOf(8, 10, 15)
