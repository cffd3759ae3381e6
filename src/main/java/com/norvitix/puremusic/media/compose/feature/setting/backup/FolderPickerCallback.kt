/*
 * Turns the item picked in the folder sheet into a backup destination: the first item hands off to
 * the local file picker, and any other item saves that drive folder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FolderPickerCallback(private val parent: BackupComponent, private val folders: ArrayList<Folder>) : OnIndexChangedListener {

    override fun onIndexChanged(index: Int) {
        // index 0 is the local device entry, the rest map to the drive folders
        if (index == 0) {
            BackupComponent.bindFilePicker(parent)
        } else {
            val folder = folders[index - 1]
            // A type 1 config carries an empty path and the folder id, which BackupComponent's
            // init block later resolves back to a title.
            val config = BackupConfig(1, "", folder.id)
            BackupManager.setAutoBackupConfig(Json.encodeToString(config))
            parent.status.value = folder.title + ":" + folder.desc
        }
    }
}
