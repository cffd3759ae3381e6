/*
 * Walks the current drive's folders in order and syncs them one at a time. The next folder starts
 * only after scanFolder returns for the previous one, and an exception from one sync stops the
 * remaining folders.
 */
package com.norvitix.puremusic.media.scan

import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSync
import com.norvitix.puremusic.media.compose.feature.setting.folder.SyncBackgroundScanCallback
import com.norvitix.puremusic.media.compose.feature.setting.folder.excluded
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import com.norvitix.puremusic.media.drive.DriveHolder

/**
 * The library's sync: every shown folder (neither hidden nor excluded) synced by [FolderSync] in
 * the background, its progress reported as a background sync's.
 */
object MusicLibraryScanner {
    suspend fun syncLibrary() {
        for (folder in DriveHolder.getDrive().getFolders()) {
            if (folder.excluded || folder.hidden) continue
            FolderSync.scanFolder(folder, SyncBackgroundScanCallback(folder.id))
        }
    }
}
