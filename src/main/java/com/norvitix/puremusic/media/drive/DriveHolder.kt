package com.norvitix.puremusic.media.drive

import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.media.database.DatabaseHolder

object DriveHolder {
    /**
     * Created on first access to DriveHolder. It reads the global database at that moment.
     */
    val drive: FolderRepository = FolderRepository(DatabaseHolder.globalDatabase.folderDao())

    /**
     * The same repository, as a function for the callers that ask for it so.
     */
    @JvmName("getDriveRepository")
    fun getDrive(): FolderRepository = drive

    // The same repository under the other names callers use.

    fun folderRepository(): FolderRepository = drive

    val driver: FolderRepository
        get() = drive

    val driveOrThrow: FolderRepository
        get() = drive
}
