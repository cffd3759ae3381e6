/*
 * Counts a folder's songs on the caller's dispatcher, then switches to the main dispatcher to run
 * FolderUpdateLambda with the folder wrapped with that count.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VClosure11(
    private val folder: Folder,
    private val owner: FileSelectionActions
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val count = MusicRepository.getInstance().countSongsInFolder(folder.id)
        withContext(Dispatchers.Main, FolderUpdateLambda(owner, folder, FolderWithCount(folder, count)))
    }
}
