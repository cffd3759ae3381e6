/*
 * Takes a finished load result and rethrows its failure, so the owner stores and then shows the
 * list only on success.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import kotlinx.coroutines.CoroutineScope

internal class FolderListUpdater(private val owner: DriveFolderComponent) {
    suspend operator fun invoke(scope: CoroutineScope, result: Result<Any?>) {
        val list = result.getOrThrow() as List<Any?>
        owner.updateFolderList(list)
        owner.showFolders(list)
    }
}
