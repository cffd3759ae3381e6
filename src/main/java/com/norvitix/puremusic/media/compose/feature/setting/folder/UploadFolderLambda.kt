/*
 * Suspend block that passes the folder's type and id, with the token, to the root component's
 * upload; the scope is not used.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.Auth2Token
import kotlinx.coroutines.CoroutineScope

class UploadFolderLambda(
    private val owner: FileSelectionActions,
    private val folder: Folder,
    private val token: Auth2Token
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.getRootComponent().upload(folder.type, token, folder.id)
    }
}
