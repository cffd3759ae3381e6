/*
 * Loads a drive folder listing one page at a time and exposes it as observable view data for
 * picking a file or folder. On construction it builds a DriveService from the folder id, drive
 * type and extra data, then fetches the first page on a lifecycle-bound background scope and
 * publishes the result on the main dispatcher. Each fetch returns a pair whose second value is
 * kept and passed to the next loadMore call; a null or empty value means no more pages. The chosen
 * entry is handed back through the onSelect callback.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.lifecycleScope
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DriveFilesComponent(
    val driveType: Int,
    val folderId: Long,
    val extraData: Any?,
    val initialFile: SimpleDriveFile?,
    val config: RootComponent,
    val multiSelect: Boolean,
    componentContext: ComponentContext,
    private val onSelect: (SimpleDriveFile) -> Unit
) : ComponentContext by componentContext {

    data class ViewData(
        val files: List<SimpleDriveFile> = emptyList(),
        val loadMoreState: UiState = UiState.Idle(false)
    ) {
        // Instances compare by identity only.
        override fun equals(other: Any?): Boolean = this === other
    }

    /**
     * Set only after the first page loads successfully; while it is null and no initialFile was
     * given, confirmSelection does nothing.
     */
    private var currentFolder: SimpleDriveFileData? = null
    /**
     * Continuation value from the most recently fetched page, passed to createFolder by loadMore
     * and replaced by each page's result.
     */
    private var folderName: String? = null

    /**
     * Replaced with a new copy on every change and never mutated in place.
     */
    val viewData = MutableValue(ViewData())
    val loading = MutableValue(false)

    private val pageSize = 50

    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope's other coroutines, and
     * Dispatchers.Default keeps the drive calls off the main thread.
     */
    private val scope = this.lifecycleScope(Dispatchers.Default + SupervisorJob())

    val repository: DriveService = DriveService.createDrive(folderId, driveType, extraData)

    init {
        // Set before launching so observers see loading from construction; the later reset sits
        // outside the try, so it runs after success and after failure.
        loading.value = true
        scope.launch {
            try {
                val folderData =
                    repository.createFolder(initialFile, false, pageSize, null) as Pair<SimpleDriveFileData, String?>
                withContext(Dispatchers.Main) {
                    viewData.value = viewData.value.copy(
                        files = ArrayList(folderData.first.simpleDriveFiles),
                        loadMoreState = UiState.Idle(hasMore = folderData.second.isNullOrEmpty().not())
                    )
                    this@DriveFilesComponent.currentFolder = folderData.first
                    this@DriveFilesComponent.folderName = folderData.second
                }
            } catch (e: Exception) {
                // On failure the error is logged and its message shown, with "error" used when the
                // message is null; viewData keeps its defaults.
                Logger2.error("query folder list error", "DriveFolderSelectComponent", e)
                RootMessenger.showInRoot(e.message ?: "error")
            }
            withContext(Dispatchers.Main) {
                loading.value = false
            }
        }
    }

    /**
     * A given initialFile always wins; otherwise a directory entry is built from the current
     * folder's path, fid and extentId1, with a blank name and url and zero times.
     */
    fun confirmSelection() {
        if (initialFile != null) {
            onSelect(initialFile)
        } else {
            val folder = currentFolder
            if (folder != null) {
                onSelect(
                    SimpleDriveFile(
                        fileName = "",
                        createTime = 0L,
                        updateTime = 0L,
                        fileLength = 0L,
                        filePath = folder.path,
                        fileId = folder.fid,
                        isDirectory = true,
                        url = "",
                        extendId1 = folder.extentId1
                    )
                )
            }
        }
    }

    fun selectFile(file: SimpleDriveFile) {
        onSelect(file)
    }

    fun loadMore() {
        // Moving loadMoreState off Idle before fetching means PlayerStateCollector, which only
        // refreshes in the Idle state, won't request another page until this one finishes.
        viewData.value = viewData.value.copy(loadMoreState = UiState.Initial)
        scope.launch {
            try {
                val folderData =
                    repository.createFolder(initialFile, false, pageSize, folderName!!) as Pair<SimpleDriveFileData, String?>
                val files = ArrayList(folderData.first.simpleDriveFiles)
                withContext(Dispatchers.Main) {
                    viewData.value = viewData.value.copy(
                        files = ArrayList(viewData.value.files).also { it.addAll(files) },
                        loadMoreState = UiState.Idle(hasMore = folderData.second.isNullOrEmpty().not())
                    )
                    this@DriveFilesComponent.folderName = folderData.second
                }
            } catch (e: Exception) {
                Logger2.error("query folder list error", "DriveFolderSelectComponent", e)
                RootMessenger.showInRoot(e.message ?: "error")
                // Files and folderName stay unchanged, so a retry asks for the same page again.
                withContext(Dispatchers.Main) {
                    viewData.value =
                        viewData.value.copy(loadMoreState = UiState.Failure(e))
                }
            }
        }
    }
}
