/*
 * Drives a form for choosing drive folders and folder-reading options, then creating a folder
 * record from them. When built with a folderId, init loads that folder's stored options into the
 * observable values and its path list into driveFiles. openFilePicker adds picked entries through
 * addDriveFile, and removeDriveFile drops them. startSync checks the list, serialises it with the
 * options into a string map and passes that to the account's factory, together with currentFolder,
 * which is set on Main once init's load ends. On destroy the pending picker subscription is
 * cancelled.
 */
package com.norvitix.puremusic.media.compose.drive

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.auth.DriveAuth as FolderConfigs
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.selectAllFolder as select_all_folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class DriveSyncComponent(

    val rootComponent: RootComponent,
    val accountIndex: Int,
    private val authToken: Auth2Token,
    private val componentContext: ComponentContext,
    private  val folderId: Long?,
): ComponentContext by componentContext {

    /**
     * Background scope tied to this component's lifecycle; SupervisorJob keeps one failed launch
     * from cancelling the others.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val driveFiles = MutableValue(listOf<DriveData>())
    /**
     * Despite its name, the init load fills this with the folder's name format rule, password with
     * the album name format rule, and serverUrl with the read depth as text.
     */
    val account = MutableValue("")
    val password = MutableValue("")
    val serverUrl = MutableValue("")
    val optionEnabled = MutableValue(true)
    val extraOptionEnabled = MutableValue(false)

    private var currentFolder: Folder? = null

    init {
        // When editing an existing folder, load its saved settings into the form.
        if (folderId != null) {
            scope.launch(Dispatchers.Default) {
                val folder = DriveHolder.drive.getFolder(folderId)
                if (folder != null) {
                    this@DriveSyncComponent.serverUrl.value = FolderConfigs.getReadDepth(folder).toString()
                    this@DriveSyncComponent.optionEnabled.value = FolderConfigs.isReadMetadataLate(folder)
                    this@DriveSyncComponent.account.value = FolderConfigs.getNameFormatRule(folder) ?: ""
                    this@DriveSyncComponent.password.value = FolderConfigs.getAlbumNameFormatRule(folder) ?: ""
                    this@DriveSyncComponent.extraOptionEnabled.value = FolderConfigs.isAllowReadDriveMetadata(folder)
                    // Replaces the selected entries with those stored in the folder, so a later
                    // startSync resubmits them unless they are edited.
                    driveFiles.value = DriveEngine2.parseDriveData(folder)
                }

                // currentFolder stays null when folderId is null or the lookup finds nothing;
                // startSync then passes null to createFolder.
                withContext(Dispatchers.Main) {
                    currentFolder = folder
                }
            }
        }

        // pendingCancel is declared below init, but this lambda only reads it at destroy time,
        // after construction has finished.
        componentContext.lifecycle.subscribe(onDestroy = {
            pendingCancel?.cancel()
        })
    }

    fun startSync(
        nameFormatRule: String,
        albumNameFormatRule: String,
        isReadMetadataLate: Boolean,
        readDepth: String,
        allowReadDriveMetadata: Boolean
    ) {
        scope.launch {
            // An empty selection stops here with a localised prompt, and nothing is sent.
            if (driveFiles.value.isEmpty()) {
                RootMessenger.showInRoot(resolveString(Res.string.select_all_folder))
                return@launch
            }

            // Reject selections where one path is nested inside another.
            val subList = driveFiles.value.map { it.path }
            val rootPair = DriveEngine2.findRootPair(subList)
            if (rootPair != null) {
                // The message puts the pair's second path before " contains " and its first path
                // after it.
                RootMessenger.showInRoot(  rootPair.second + " contains " + rootPair.first)
                return@launch
            }

            val driveFactory = DriveFactoryRegistry.getFactory(accountIndex)
            // Every value is a string: the list becomes a JSON array of DriveData and booleans
            // become "true" or "false", e.g. isReadMetadataLate = false gives "false".
            val body = hashMapOf(
                "filePathList" to  Json.encodeToString(ListSerializer(DriveData.serializer()), driveFiles.value),
                "nameFormatRule" to nameFormatRule,
                "albumNameFormatRule" to albumNameFormatRule,
                "isReadMetadataLate" to isReadMetadataLate.toString(),
                "readDepth" to readDepth,
                "allowReadDriveMetadata" to allowReadDriveMetadata.toString()
            )
            val result = driveFactory.createFolder(authToken, currentFolder, body)
            if (folderId != null && result.isSuccess) {
                // The saved settings are cleared only once the new folder is created.
                FolderSettings.clearFolder(folderId)
            }
            // Navigation and applying the new folder happen on Main; on failure only the exception
            // message is shown, prefixed with "fail:", and driveFiles is kept for another try.
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    rootComponent.navigateTo()
                    FolderSettings.applyFolder(rootComponent,  result.getOrNull()!!)
                } else {
                    MessageUtils.showMessage("fail:" + result.exceptionOrNull()?.message)
                }
            }
        }
    }


    /**
     * Subscription of the currently open picker; null until openFilePicker first runs.
     */
    private var pendingCancel: DefaultRootComponent.Subscription? = null

    fun openFilePicker() {
        // Cancelling first keeps at most one picker subscription alive.
        pendingCancel?.cancel()
        // Each accepted entry is cast to SimpleDriveFile, so a value of another type would throw
        // ClassCastException inside accept.
        pendingCancel = rootComponent.preDownload(
            -1L, null, accountIndex, authToken, true, object : DriveFileListener {
                override fun accept(simpleDriveFile: Any) {
                    // Add the picked file, then close the picker.
                    addDriveFile(simpleDriveFile as SimpleDriveFile)
                    pendingCancel?.cancel()
                }
            }
        )
    }



    fun removeDriveFile(driveData1: DriveData) {
        // Copies the list so that a new instance is assigned and observers of driveFiles see the
        // change; remove drops only the first entry equal to driveData1 and does nothing if none
        // matches.
        val list = ArrayList(driveFiles.value)
        list.remove(driveData1)
        driveFiles.value = list
    }

    private fun addDriveFile(simpleDriveFile: SimpleDriveFile) {
        val subList = driveFiles.value.map { it.path }
        // Duplicates are matched by path alone, e.g. picking "/music" twice shows "Exist" and
        // leaves the list unchanged.
        if (subList.contains(simpleDriveFile.filePath)) {
            RootMessenger.showInRoot("Exist")
            return
        }
        val filePath = simpleDriveFile.filePath
        // The new DriveData takes the picked file's path, fileId and extendId1, in that order.
        val driveData = DriveData(
            filePath,
            simpleDriveFile.fileId,
            simpleDriveFile.extendId1
        )
        val newList = ArrayList(driveFiles.value)
        newList.add(driveData)
        driveFiles.value = newList
    }
}
