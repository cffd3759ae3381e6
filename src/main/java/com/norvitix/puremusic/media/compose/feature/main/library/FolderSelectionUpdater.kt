/*
 * Turns a list of folders into the component's listed folders and its selected folder. A single
 * folder is selected directly with its own online flag, and nothing is listed. With several
 * folders, the online ones are listed and the first offline one, or none, is selected. An empty
 * list selects nothing.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import com.norvitix.puremusic.db.model.Folder

internal class FolderSelectionUpdater(
    private val folders: List<Folder>,
    private val store: FolderListComponent
) {
    fun update() {
        if (folders.size == 1) {
            val cur = folders.first()
            store.folders.value = emptyList()
            store.selectFolder(cur.isOnline, cur)
        } else if (folders.size > 1) {
            // Group folders are listed; the first plain folder gets selected.
            val folderTypes = folders.filter { it.isOnline }
            val directTypes = folders.filter { !it.isOnline }

            // With only plain folders, no folder is listed.
            if (folderTypes.isNotEmpty() && directTypes.isNotEmpty()) {
                store.folders.value = folderTypes
            } else if (folderTypes.isNotEmpty()) {
                store.folders.value = folderTypes
            } else {
                store.folders.value = emptyList()
            }

            // For example, [A online, B offline, C offline] lists [A] and selects B, while [A
            // online, D online] lists both and selects null.
            store.selectFolder(false, directTypes.firstOrNull())
        } else {
            store.selectFolder(false, null)
        }
    }
}
