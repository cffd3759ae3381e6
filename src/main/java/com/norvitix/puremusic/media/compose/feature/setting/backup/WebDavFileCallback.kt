/*
 * Receives the item picked for a WebDAV restore and passes it, with its url, the cache folder and
 * the drive client, to the controller's restoreFromDriveFile.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener

/**
 * The folder held here is the cache folder passed in by WebDavBackupTask.
 */
class WebDavFileCallback(
    private val controller: BackupManager2,
    private val folder: Folder,
    private val driveClient: DriveProvider
) : DriveFileListener {
    override fun accept(file: Any) {
        // Only a drive file (not a local path) is restored from.
        if (file is SimpleDriveFile) controller.restoreFromDriveFile(file.url, file, folder, driveClient)
    }
}
