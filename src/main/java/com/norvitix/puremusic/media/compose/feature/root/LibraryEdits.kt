/*
 * Turns the root's delete and rename dialogs into database edits. Each factory returns a listener
 * that closes the dialog and writes on a background scope to the database picked from the folder's
 * hidden flag. It then posts an update event on the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The library edits that the root's dialogs confirm ([RootComponent.showDeleteDialog],
 * [RootComponent.showRenameDialog]): an artist deleted, an album renamed, in the database of the
 * folder they come from (a hidden folder's rows stand in the online database). The lists reload
 * through their events afterwards.
 */
internal object LibraryEdits {
    /**
     * SupervisorJob keeps one failed edit from cancelling this shared scope for later edits.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * A folder id that DriveHolder cannot find gives null, which is not true, so the edit falls
     * back to the main database.
     */
    private suspend fun database(folderId: Long) =
        if (DriveHolder.drive.getFolder(folderId)?.isHide == true) DatabaseHolder.onlineDatabase else DatabaseHolder.mainDatabase

    fun deleteArtist(root: RootComponent, folderId: Long, id: Long) = RootListener { dialogId ->
        root.dismissDialog(dialogId)
        scope.launch {
            database(folderId).artistDao().deleteArtist(id)
            // Posted only after the delete returns, so listeners reload rows that already lack the
            // artist.
            withContext(Dispatchers.Main) { EventBus.post("EVENT_ARTISTS_UPDATE", null) }
        }
    }

    fun renameAlbum(root: RootComponent, folderId: Long, id: Long) = InputSubmitListener { session, input ->
        // A blank name is not taken; the dialog stays open.
        if (input.isNotBlank()) {
            // The dialog closes before the write starts, so it never waits on the database.
            root.dismissDialog(session.id)
            scope.launch {
                database(folderId).albumDao().renameAlbum(id, input.trim())
                withContext(Dispatchers.Main) { EventBus.post("EVENT_ALBUMS_UPDATE", null) }
            }
        }
    }
}
