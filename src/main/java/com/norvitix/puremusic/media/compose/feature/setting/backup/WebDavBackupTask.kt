/*
 * Starts a restore from a WebDAV folder: the controller's current picker handle is disposed, then
 * replaced with the handle preDownload returns for the folder and token.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.model.WebDAVToken

internal object WebDavBackupTask {

    fun run(
        controller: BackupManager2,
        folder: Folder,
        token: WebDAVToken,
        cachePathFolder: Folder,
        driveClient: DriveProvider
    ) {
        // Close any picker that is still open before opening a new one
        controller.pickerHandle?.dispose()
        // A null rootComponent leaves pickerHandle null, and the callback gets cachePathFolder
        // rather than folder.
        controller.pickerHandle = controller.rootComponent?.preDownload(
            folder.id,
            null,
            folder.type,
            token,
            false,
            WebDavFileCallback(controller, cachePathFolder, driveClient),
        )
    }

}
