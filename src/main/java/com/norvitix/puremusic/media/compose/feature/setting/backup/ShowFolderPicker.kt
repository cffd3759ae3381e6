/*
 * Opens the drive list, and the selection made there updates the backup folder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder

class ShowFolderPicker (
    private val backupManager: BackupManager2,
    private val userFolders:ArrayList<String>,
    private val allFolders:ArrayList<Folder>,) {

    operator fun invoke() {
         // Nothing is shown while rootComponent is null.
         backupManager.rootComponent?.showDriveList(userFolders, allFolders, FolderSelectionListener(backupManager, allFolders))
    }
}
