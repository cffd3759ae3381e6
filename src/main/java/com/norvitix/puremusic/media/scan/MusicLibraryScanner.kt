package com.norvitix.puremusic.media.scan

import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderTypes
import com.norvitix.puremusic.media.compose.feature.setting.folder.excluded
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import com.norvitix.puremusic.media.drive.DriveHolder

/**
 * The library's sync: the folder settings page's sync of every shown folder (local, WebDAV,
 * OpenList and media servers), without its message.
 */
object MusicLibraryScanner {
    suspend fun syncLibrary() {
        for (folder in DriveHolder.getDrive().getFolders()) {
            if (folder.excluded || folder.hidden) continue
            if (FolderTypes.isTypeTwo(folder) || FolderTypes.isTypeTwelve(folder) || FolderTypes.isMediaFolder(folder)) {
                DriveHolder.getDrive().renameFolder(folder)
            }
        }
    }
}
