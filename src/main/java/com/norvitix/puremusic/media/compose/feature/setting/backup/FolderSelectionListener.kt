/*
 * Turns a picker index into a backup folder choice on BackupManager2, where 0 means no folder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener

class FolderSelectionListener(
    private val backupManager: BackupManager2,
    private val allFolders:ArrayList<Folder>,
) : OnIndexChangedListener {
    override fun onIndexChanged(index: Int) {
        // Index 0 is the "no folder" entry; the rest map onto allFolders
        if (index == 0) {
            backupManager.setBackupFolder(null)
        } else {
            // The index must be at most allFolders.size; for example, index 3 selects
            // allFolders[2].
            val folder = allFolders[index - 1]
            backupManager.setBackupFolder(folder)
        }
    }
}
