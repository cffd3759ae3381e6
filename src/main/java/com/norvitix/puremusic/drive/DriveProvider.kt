/*
 * Describes one drive type: its engine factory, folder creation and per-song lookups, plus
 * companion bit tests and a folder status check.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.media.MediaComponents

interface DriveProvider {
    val type: Int

    val isRestoreSyncTask: Boolean

    val title: String

    val isSupportQRLogin: Boolean

    fun createDriveEngine(folder: Folder): DriveEngine

    fun onAddClick(any: Any)

    suspend fun createFolder(any: Any, oldFolder: Folder?, params: HashMap<String, String>, isOnline: Boolean = false): Result<Folder>

     
    suspend fun getReadMetadataFlag(song: Song): Any?

     
    suspend fun getRequestInfo(folder: Folder, url: String): Result<Any>

    companion object {
        val cache = HashMap<Any, Any>()

        // Each helper tests one bit, because infix and binds tighter than !=: flag 6 sets bits 2
        // and 4 but not 8.
        fun isFlag2(flag: Int) = flag and 2 != 0

        fun isFlag4(flag: Int) = flag and 4 != 0

        fun isFlag8(flag: Int) = flag and 8 != 0

        fun isFlag16(flag: Int) = flag and 16 != 0

        suspend fun checkFolderStatus(song: Song): Any? {
            // Returns 30 when no folder matches the song's sourceId or
            // DriveAuth.isReadMetadataLate holds, and 28 otherwise.
            val folder = MediaComponents.DriveHolder.drive.getFolder(song.sourceId)
            return if (folder == null || DriveAuth.isReadMetadataLate(folder)) 30
            else 28
        }
    }
}
