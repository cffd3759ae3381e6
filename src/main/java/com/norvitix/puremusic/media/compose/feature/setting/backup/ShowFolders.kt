/*
 * Coroutine block that asks the backup manager's rootComponent to show a drive folder list and
 * stores the chosen entry as the backup folder. Nothing is shown when rootComponent is null.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import kotlinx.coroutines.CoroutineScope

internal class ShowFolders(
    private val backupManager: BackupManager2,
    private val folders: ArrayList<String>,
    private val folderChoices: ArrayList<Folder>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        backupManager.rootComponent?.showDriveList(folders, folderChoices, object : OnIndexChangedListener {
            override fun onIndexChanged(index: Int) {
                // 第 0 项表示不选择文件夹
                if (index == 0) {
                    backupManager.setBackupFolder(null)
                } else {
                    // Indices above 0 are shifted down by one into folderChoices, so index 2
                    // selects folderChoices[1].
                    backupManager.setBackupFolder(folderChoices[index - 1])
                }
            }
        })
    }
}
