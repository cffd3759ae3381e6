/*
 * Recounts the songs of the wrapped folder, then on the main dispatcher runs FolderReplaceLambda
 * with the old wrapper and a new one holding the same Folder and the fresh count.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VClosure15(
    private val folder: FolderWithCount,
    private val viewModel: FileSelectionActions
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val targetFolder = folder.folder

        val count = MusicRepository.getInstance().countSongsInFolder(targetFolder.id)
        withContext(
            Dispatchers.Main,
            FolderReplaceLambda(viewModel, folder, FolderWithCount(targetFolder, count))
        )
    }
}
