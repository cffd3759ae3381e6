/*
 * Given the loaded folders, decides which folders the presenter lists and which folder it selects.
 * It runs as a suspend function taking a coroutine scope.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.db.model.Folder
import kotlinx.coroutines.CoroutineScope

internal class FolderFilterJob(
    private val folders: List<Folder>,
    private val presenter: FolderComponent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With exactly one folder, the list is cleared and that folder is selected, passing its
        // own online flag.
        if (folders.size == 1) {
            presenter.folders.value = emptyList()
            val first = folders.first()
            presenter.selectFolder(first.isOnline, first)
        } else if (folders.size > 1) {
            // Example: [online A, offline B, offline C] lists [A] and selects B with false. With
            // only online folders they are listed and null is selected. With only offline folders
            // the list is left unchanged and the first is selected.
            val rootFolders = folders.filter { it.isOnline }
            val otherFolders = folders.filter { !it.isOnline }
            if (rootFolders.isNotEmpty() && otherFolders.isNotEmpty()) {
                presenter.folders.value = rootFolders
            } else if (rootFolders.isNotEmpty()){
                presenter.folders.value = rootFolders
            }
            presenter.selectFolder(false, otherFolders.firstOrNull())
        } else {
            // With no folders, the selection is cleared.
            presenter.selectFolder(false, null)
        }
    }
}
