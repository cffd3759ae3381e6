package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.db.model.Folder

object FolderListUpdater {
    /**
     * A single folder clears folders and drives the presenter. With several folders, [P1, F1, P2]
     * gives folders [P1, P2] and a SongsComponent with F1. Without playlists, folders is emptied.
     */
    fun update(all: List<Folder>, component: FolderListComponent) {
        val c = all.size
        if (c == 1) {
            val i = all.first()
            component.folders.value = emptyList()
            FolderListComponent.applyFolder(component, i.isOnline, i)
        } else if (c > 1) {
            val p = all.filter { it.isOnline }
            val f = all.filter { !it.isOnline }
            if (p.isNotEmpty() && f.isNotEmpty()) {
                component.folders.value = p

                FolderListComponent.applyFolder(component, isPlaylist = false, folder = f.firstOrNull())
            } else if (p.isNotEmpty()) {
                component.folders.value = p

                FolderListComponent.applyFolder(component, isPlaylist = false, folder = f.firstOrNull())
            } else {
                component.folders.value = emptyList()
                FolderListComponent.applyFolder(component, isPlaylist = false, folder = f.firstOrNull())
            }
        } else {
            FolderListComponent.applyFolder(component, isPlaylist = false, folder = null)
        }
    }
}
