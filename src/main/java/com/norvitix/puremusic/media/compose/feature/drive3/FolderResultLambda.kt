/*
 * Handles the result of picking a folder: on success it calls navigateTo on the root component,
 * then passes the folder to FolderSettings, and on failure it shows a message.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.util.MessageUtils

internal suspend fun FolderResultLambda(result: Result<Folder>, viewModel: WebDavLoginComponent) {
    if (result.isSuccess) {
        viewModel.rootComponent.navigateTo()
        FolderSettings.onFolderSelected(
            viewModel.rootComponent,
            result.getOrNull()!!
        )
    } else {
        // The result failed here, so an exception exists, but its message can be null, which shows
        // as "fail:null".
        val exception = result.exceptionOrNull()
        MessageUtils.showMessage("fail:${exception?.message}")
    }
}
