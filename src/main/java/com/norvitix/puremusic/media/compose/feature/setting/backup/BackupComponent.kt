/*
 * Drives the backup settings screen by keeping a text status that describes where automatic
 * backups go, and by letting the user pick that destination. On creation it reads the saved
 * auto-backup config as JSON and turns it into the status. A pick writes a new config and updates
 * the status. chooseBackupFolder builds a bottom sheet whose choice reaches FolderPickerCallback,
 * and the local-device choice goes back through bindFilePicker, which listens to the
 * BackupManager2 controller for a chosen path.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponentBase
import com.norvitix.puremusic.media.compose.feature.setting.folder.isMediaFolder
import com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwo
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.MessageListener
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.local_device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class BackupComponent(
    val rootComponent: RootComponent,
    context: ComponentContext
) : RootComponentBase(context) {

    /**
     * SupervisorJob keeps one failed task in this scope, such as a drive lookup that throws, from
     * cancelling the other tasks launched here.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    private val controller = BackupManager2(
        MusicRepository.getInstance() as AlbumStore,
        scope,
        rootComponent
    )

    /**
     * Shown as the subtitle of the auto-backup row; it stays "none" until a saved config or a new
     * pick fills it in, for example "<local device label>:/some/path".
     */
    val status = MutableValue("none")

    init {

        context.lifecycle.subscribe(onDestroy = {
            controller.cancelSubscription()
        })

        scope.launch {
            val v = BackupManager.getAutoBackupConfig()
            if(v.isNotEmpty()) {
                val config = Json.decodeFromString<BackupConfig>(v)
                // type 0: local folder, type 1: cloud drive folder
                if (config.type == 0) {
                    status.value = resolveString(Res.string.local_device) + ":" + config.path
                } else if (config.type == 1) {
                    val folder =
                        DriveHolder.driveOrThrow.getFolder(config.folderId) ?: return@launch
                    status.value = folder.title + ":" + folder.desc
                }
            }
        }
    }

    fun chooseRestoreFile() {
        controller.chooseRestoreFile()
    }

    fun chooseBackupFolder() {
        scope.launch {
            val folders = DriveHolder.driveOrThrow.getFolders()
            val titles = ArrayList<String>()
            // fs holds only the folders that got a title, so sheet item i (counting from 1)
            // matches fs[i - 1], the offset FolderPickerCallback relies on.
            val fs = ArrayList<Folder>()
            titles.add(resolveString(Res.string.local_device))
            folders.forEach {
                if (isMediaFolder(it) || isTypeTwo(it)) {
                    titles.add("${it.title}\n${it.desc}")
                    fs.add(it)
                }
            }

            // The root's navigation runs on the main thread.
            withContext(Dispatchers.Main) {
                rootComponent.showSheetBottomItemDialog(
                    titles, FolderPickerCallback(this@BackupComponent, fs)
                )
            }
        }
    }

    companion object {
        fun bindFilePicker(component: BackupComponent) {
            component.controller.observe(object : MessageListener {
                override fun onMessage(message: String) {
                    val config = BackupConfig(0, message, 0)
                    BackupManager.setAutoBackupConfig(Json.encodeToString(config))
                    component.status.value = resolveString(Res.string.local_device) + ":" + message
                }
            })
        }
    }
}
