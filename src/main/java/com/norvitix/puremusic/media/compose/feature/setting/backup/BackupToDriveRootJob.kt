/*
 * Backs up one folder into the root of its cloud drive, as a suspend function object run with a
 * scope. It creates the engine for the folder's type, refreshes the token and reads the root's
 * file and drive ids. It then decodes the refreshed token JSON and hands all of it, with the
 * callback, to BackupManager2.backupFolder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

// 刷新网盘授权后，备份到该网盘的根目录
internal class BackupToDriveRootJob(
    private val folder: Folder,
    private val backupManager: BackupManager2,
    private val callback: BackupCallback,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Any failure, including a null engine from the factory, is reported through callback.onError
     * rather than thrown to the scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val driveFactory = DriveFactoryRegistry.getFactory(folder.type)
            val driveEngine = driveFactory.createDriveEngine(folder)!!
            // The refreshed folder is used for the token below, because the stored one may hold an
            // expired token.
            val freshFolder = (driveEngine as DriveEngine2).refreshTokenIfExpired() as Folder
            val rootFolder = driveEngine.getRootFolder()
            // A root given as DriveData supplies both its file id and drive id; a plain String is
            // the id alone with no drive id; anything else becomes an empty id.
            val rootId = when (rootFolder) {
                is String -> rootFolder
                is DriveData -> rootFolder.fileId ?: ""
                else -> ""
            }
            // For example, a String root "r1" gives rootId "r1" and driverId null; a DriveData
            // with no fileId gives rootId "" and its own driveId.
            val driverId = when (rootFolder) {
                is DriveData -> rootFolder.driveId
                is String -> null
                else -> null
            }
            val auth = Json.Default.decodeFromString<Auth2Token>(freshFolder.tokenJson)
            // The stored folder is passed, not freshFolder; only the token comes from the
            // refreshed one.
            backupManager.backupFolder(folder, auth, rootId, driverId, callback)
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
