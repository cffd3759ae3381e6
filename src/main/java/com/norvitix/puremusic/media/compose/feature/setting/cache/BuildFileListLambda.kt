/*
 * Suspending callback that indexes a file list by key, then publishes the key list and the file
 * list state to FolderActions.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.util.SortKeys
import kotlinx.coroutines.CoroutineScope

internal class BuildFileListLambda(
    private val viewModel: FolderActions,
    private val files: List<FolderActions.FileEntry>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A fresh map is assigned on each run, so keys from an earlier list never linger.
        viewModel.indexMap = HashMap()
        val keys = ArrayList<String>()
        files.forEachIndexed { index, fileEntry ->
            val key = fileEntry.indexKey
            // Only the first entry for each valid key is kept; for example, keys A, A, B give A->0
            // and B->2.
            if (SortKeys.isValidKey(key) && !viewModel.indexMap.containsKey(key)) {
                viewModel.indexMap[key] = index
                keys.add(key)
            }
        }
        viewModel.indexKeys.value = keys
        // The list state is set after the map and keys, so both are already filled when it
        // changes.
        viewModel.fileListState.value =
            FolderActions.FileListState(files)
    }
}
