/*
 * A playlist-creation dialog component. On creation it fills folders with the one folder named by
 * folderId, or, when no id is given or that folder is not found, with the writable folders that
 * back a DriveApi engine; only the single-folder case preselects index 0. createPlaylist then
 * reads the chosen folder from folders and selectedIndex, creates the playlist in the background
 * and reports the outcome on the main thread. Folder and selection values are written on Main,
 * while the lookups and creation run on Default under a SupervisorJob.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.MediaService.MediaServiceFactory
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.createPlaylistSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RootChild2(
    val title: String? ,
    val placeholder: String?,
    val folderId: Long?,
    private val onDismiss: () -> Unit,
    private val onOk: (PlaylistEntity) -> Unit,
    private val componentContext: ComponentContext,
) : ComponentContext by componentContext, RootChild {

    val scope: CoroutineScope = createScope(Dispatchers.Default + SupervisorJob())

    val folders: MutableValue<List<Folder>> = MutableValue(listOf())

    /**
     * -1 means nothing is chosen; both create paths treat a negative index as no folder.
     */
    val selectedIndex: MutableValue<Int> = MutableValue(-1)

    init {
        scope.launch {
            if (folderId != null) {
                val folder = DriveHolder.drive.getFolder(folderId)
                if (folder != null) {
                    withContext(Dispatchers.Main) {
                        folders.value = listOf(folder)
                        selectedIndex.value = 0
                    }
                } else {
                    // The id was given but no folder came back, so the user is offered the
                    // writable folders instead.
                    loadWritableFolders()
                }
            } else {
                loadWritableFolders()
            }
        }
    }

    fun dismiss() {
        onDismiss()
    }

    fun createPlaylist(it: String, onSuccess: () -> Unit) {
        scope.launch(Dispatchers.Default) {
            // The path depends only on whether folderId was given, not on how folders was filled,
            // so a missing folder still takes the drive path with whatever the user selects.
            val playlistResult = if (folderId != null) {
                createPlaylistOnDrive(it)
            } else {
                createPlaylistOnCloud(it)
            }

            withContext(Dispatchers.Main) {
                val message = if (playlistResult.isSuccess) {
                    val entity = playlistResult.getOrThrow()
                    // On success the event is posted first, then onSuccess and onOk run, and the
                    // success text is shown last.
                    EventBus.post("EVENT_PLAYLIST_ADD", null)
                    onSuccess()
                    onOk(entity)
                    StringResources.resolveString(Res.string.createPlaylistSuccess)
                } else {
                    // An exception without a message falls back to this fixed text.
                    playlistResult.exceptionOrNull()?.message ?: "create playlist failed"
                }
                MessageUtils.showMessage(message)
            }
        }
    }

    private suspend fun loadWritableFolders() {
        val folderList = DriveHolder.drive.getFolders().filter { f ->
            val driveProvider = DriveFactoryRegistry.getFactory(f.type)
            val driveEngine = driveProvider.createDriveEngine(f)
            // A folder stays only if its sign-in still holds and its engine is a DriveApi; an
            // engine is built for every folder just to test its type.
            !f.isReadOnly && driveEngine is DriveApi
        }
        return withContext(Dispatchers.Main) {
            folders.value = folderList
        }
    }

    private suspend fun createPlaylistOnDrive(name: String): Result<PlaylistEntity> {
        // With two folders and selectedIndex 1 this picks the second; at -1 it returns the "folder
        // is null" failure without calling any service.
        val folder = if (selectedIndex.value >= 0) folders.value[selectedIndex.value] else null
        return if (folder != null) {
            MediaServiceFactory.createForType(folder.id, folder.type).createPlaylist(name, folder.id, null)
        } else {
            Result.failure(Exception("folder is null"))
        }
    }

    private suspend fun createPlaylistOnCloud(name: String): Result<PlaylistEntity> {
        val folder = if (selectedIndex.value >= 0) folders.value[selectedIndex.value] else null
        // With no selection the client is built for -1L and receives a null folder id.
        return DriveApiImpl(folder?.id ?: -1L).createPlaylist(name, folder?.id, null)
    }
}

/** A drive whose sign-in no longer holds cannot take a new playlist. */
private val Folder.isReadOnly: Boolean get() = tokenInvalid
