/*
 * Writes folders through the drive repository off the main thread, then tells the rest of the app
 * through EventBus; save also starts the folder's sync. save catches its own errors and reports
 * them as a toast, while delete is a suspend call whose errors reach its caller. The extra names
 * simply forward to these two.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves and deletes the user's folders (local folders and drive accounts) for the add-drive, login
 * and folder screens, through the folder repository of [MediaComponents]. A saved folder is
 * announced as "EVENT_FOLDER_ADD" when new, else "EVENT_FOLDER_UPDATE", and a deleted one as "EVENT_FOLDER_DELETE" (its id), both on
 * the main thread, so the folder lists reload; then its songs are scanned as the folder page's sync does.
 */
object FolderSettings {

    private const val TAG = "FolderSettings"

    /** Stores [folder] (a new one, or one with the id of the folder it replaces); a failure goes to [root]. */
    fun save(root: RootComponent, folder: Folder) {
        // GlobalScope ties the work to no screen, so save returns at once and the write continues
        // even if the calling page closes.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // A folder the list does not hold yet is announced as added (the add-music guide closes).
                val added = MediaComponents.drive.getFolder(folder.id) == null
                // The lookup above must run before this write, or the folder would always be found
                // and never announced as added.
                MediaComponents.drive.addFolder(folder)
                // The event and the sync start only after the write has succeeded, and they run on
                // the main thread.
                withContext(Dispatchers.Main) {
                    EventBus.post(if (added) "EVENT_FOLDER_ADD" else "EVENT_FOLDER_UPDATE", folder)
                    FolderSettingsComponent.syncFolderData(root, folder)
                }
            } catch (e: Exception) {
                Logger2.logError("save folder error", TAG, e)
                withContext(Dispatchers.Main) {
                    // The toast reads "fail:" plus the message, or "fail:null" when the exception
                    // has no message.
                    root.showToast("fail:" + e.message)
                }
            }
        }
    }

    /** The same as [save], under the names its callers use. */
    fun persistFolder(root: RootComponent, folder: Folder) = save(root, folder)

    fun applyFolder(root: RootComponent, folder: Folder) = save(root, folder)

    fun updateFolder(root: RootComponent, folder: Folder) = save(root, folder)

    fun onFolderSelected(root: RootComponent, folder: Folder) = save(root, folder)

    /**
     * Removes the folder [id] and its songs, as the edit screens do before they save its
     * replacement (whose sync brings back the songs of the paths still chosen) and as the folder
     * page's delete does.
     */
    suspend fun delete(id: Long) {
        // The folder's row is removed first, then its songs. The delete event is posted only after
        // both steps succeed; a failure in either one propagates to the caller and no event is
        // sent.
        MediaComponents.drive.removeFolder(id)
        MusicRepository.getInstance().deleteRemoteSongs(id)
        withContext(Dispatchers.Main) {
            EventBus.post("EVENT_FOLDER_DELETE", id)
        }
    }

    /** The same as [delete], under the names its callers use. */
    suspend fun deleteFolder(id: Long) = delete(id)

    suspend fun clearFolder(id: Long) = delete(id)

    suspend fun removeSettings(id: Long) = delete(id)
}
