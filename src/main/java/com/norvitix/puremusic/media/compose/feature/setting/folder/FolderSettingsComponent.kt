/*
 * Loads the active drive's folders with a song count for each, publishes them through observable
 * values, and keeps that list in step with folder add, update, delete and sync-finish events from
 * EventBus. Menu actions (hide, show, edit, rename, delete, relink account) run drive and
 * repository work on a coroutine scope, then switch to the main dispatcher to publish a new list
 * copy or to post an event that this same component then handles. The companion FolderActions
 * needs no instance: it routes opening and syncing a folder through any RootComponent. Event
 * listeners are added in onCreate and removed in onDestroy, so events outside that window never
 * touch the list.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.DriveSelectionCallback
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drive.MenuItemListener
import com.norvitix.puremusic.media.compose.drive.SelectListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_delete as actionDelete
import com.norvitix.puremusic.resources.strings.all
import com.norvitix.puremusic.resources.strings.edit
import com.norvitix.puremusic.resources.strings.errorSync
import com.norvitix.puremusic.resources.strings.folderSetNoteName
import com.norvitix.puremusic.resources.strings.hideFolderSongs
import com.norvitix.puremusic.resources.strings.login_again as loginAgain
import com.norvitix.puremusic.resources.strings.runBackground
import com.norvitix.puremusic.resources.strings.settingPlayPagePlayBtnColorTitle
import com.norvitix.puremusic.resources.strings.syncDeviceFolderSuccess
import com.norvitix.puremusic.resources.strings.sync_folder_path as syncFolderPath
import com.norvitix.puremusic.resources.strings.syncing_message as syncingMessage
import com.norvitix.puremusic.resources.strings.syncing_title as syncingTitle
import com.norvitix.puremusic.drive.codec.SortUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Settings screen state for the folder list; route is the root component used for sheets, dialogs
 * and navigation, and launchShowAddDialog only decides whether the add dialog opens on create.
 */
class FolderSettingsComponent(
    val route: DefaultRootComponent,
    private val componentContext: ComponentContext,
    val launchShowAddDialog: Boolean
): EventListener, ComponentContext by componentContext {

    /**
     * Every update assigns a fresh ArrayList copy rather than mutating the current one, so
     * observers of the MutableValue receive a new value; new code that changes the list should
     * follow the same pattern.
     */
    val folders = MutableValue<ArrayList<FolderWithCount>>(arrayListOf())
    val loading = MutableValue<Boolean>(false)
    /**
     * SupervisorJob keeps one failing launch from cancelling the other jobs on this scope, and
     * launches without an explicit dispatcher run on Dispatchers.Default.
     */
    private val scope: CoroutineScope = LifecycleScopes.createScope(
        this, Dispatchers.Default + SupervisorJob()
    )

    /**
     * Only set to true here, in onCreate, and only when launchShowAddDialog was passed as true.
     */
    val addDialogVisible = MutableValue<Boolean>(false)

    init {
        // Raised before the initial load and cleared only after the sorted list is published on
        // Main at the end of the coroutine.
        loading.value = true
        scope.launch {
            val list = DriveHolder.getDrive().getFolders()

            // Hidden folders go last, the others keep their sort order
            val sortList = SortUtils.sortSafely(list) { folder1, folder2 ->
                if (folder1.hidden && !folder2.hidden) {
                    // A positive result places folder1 after folder2, so a hidden folder always
                    // sorts behind a visible one.
                    1
                } else if (!folder1.hidden && folder2.hidden) {
                    -1
                } else {
                    // Example: C(visible, order 2), B(visible, order 5), A(hidden, order 1) ends
                    // as C, B, A, because A's low sortOrder only counts against other hidden
                    // folders.
                    folder1.sortOrder.compareTo(folder2.sortOrder)
                }
            }

            val listWithCount = ArrayList<FolderWithCount>()
            for (folder in sortList) {
                // Counts are queried one folder at a time on the background dispatcher, so load
                // time grows with the number of folders.
                val count = MusicRepository.getInstance().getSongCount(folder.id)
                val folderWithCount = FolderWithCount(folder, count)
                listWithCount.add(folderWithCount)
            }

            // Both observable values are written on Main so the UI reads the list and the cleared
            // loading flag together.
            withContext(Dispatchers.Main) {
                folders.value = listWithCount
                loading.value = false
            }
        }
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                // The same four events are removed in onDestroy; EVENT_FOLDER_DELETE is also
                // posted by deleteFolder, so a delete from this screen comes back through onEvent.
                EventBus.addListener("EVENT_FOLDER_ADD", this@FolderSettingsComponent)
                EventBus.addListener("EVENT_FOLDER_UPDATE", this@FolderSettingsComponent)
                EventBus.addListener("EVENT_FOLDER_DELETE", this@FolderSettingsComponent)
                EventBus.addListener("EVENT_SYNC_DATA_FINISH", this@FolderSettingsComponent)

                if (launchShowAddDialog) {
                    addDialogVisible.value = true
                }
            }

            override fun onDestroy() {
                EventBus.removeListener("EVENT_FOLDER_ADD", this@FolderSettingsComponent)
                EventBus.removeListener("EVENT_FOLDER_UPDATE", this@FolderSettingsComponent)
                EventBus.removeListener("EVENT_FOLDER_DELETE", this@FolderSettingsComponent)
                EventBus.removeListener("EVENT_SYNC_DATA_FINISH", this@FolderSettingsComponent)

                // Closing the dialog on destroy means a dialog opened from this screen does not
                // outlive it.
                route.closeDialog()
            }
        })
    }

    /**
     * Order: playback command, the PRE event with the folder id, the sheet closes, then drive
     * removal and song deletion run in the background; the row only leaves the list when the final
     * EVENT_FOLDER_DELETE reaches onEvent on Main.
     */
    fun deleteFolder(t: FolderWithCount) {
        PlaybackController.sendCommand("folder_delete")
        EventBus.post("EVENT_FOLDER_DELETE_PRE", t.folder.id)
        route.dismissSheet()
        scope.launch(Dispatchers.Default) {
            DriveHolder.getDrive().removeFolder(t.folder.id)
            MusicRepository.getInstance().deleteRemoteSongs(t.folder.id)
            withContext(Dispatchers.Main) {
                EventBus.post("EVENT_FOLDER_DELETE", t.folder.id)
            }
        }
    }

    fun showFolderMenu(t: FolderWithCount) {
        val menuList = ArrayList<String>()
        // For a hidden folder this first label matches no explicit branch below, so selecting it
        // falls to the else branch and shows the folder again.
        if (t.folder.hidden) menuList.add(getString(Res.string.settingPlayPagePlayBtnColorTitle))
        else menuList.add(getString(Res.string.hideFolderSongs))
        // The edit entry is offered only for these folder kinds; editFolder does nothing for a
        // type outside its own checks.
        if (FolderTypes.isMediaFolder(t.folder) || FolderTypes.isTypeTwo(t.folder) || FolderTypes.isTypeTwelve(t.folder) || t.folder.type == 10 || t.folder.type == 9 || t.folder.type == 8 || t.folder.type == 15) {
            menuList.add(getString(Res.string.edit))
        }
        val title = getString(Res.string.folderSetNoteName)
        menuList.add(title)

        menuList.add(getString(Res.string.actionDelete))

        val loginText = getString(Res.string.loginAgain)
        // The relink entry requires a drive account and a factory that is a
        // DriveSelectionCallback, which is the cast linkDriveAccount relies on.
        if (t.folder.hasDriveAccount && DriveFactoryRegistry.getFactory(t.folder.type) is DriveSelectionCallback) {
            menuList.add(loginText)
        }

        route.showSheetBottomItemDialog(menuList, object : MenuItemListener {

            override fun onItemSelected(index: Int) {
                // Items are matched by label text, not position, and branches are tried top to
                // bottom, so if two labels had the same text the earlier branch would win.
                when {
                    menuList[index] == title -> {
                        renameFolder(t)
                    }

                    menuList[index] == getString(Res.string.actionDelete) -> {
                        deleteFolder(t)
                    }

                    menuList[index] == loginText -> {
                        val drive = DriveFactoryRegistry.getFactory(t.folder.type)
                        linkDriveAccount(t, route, t.folder.noteName, drive)
                    }

                    menuList[index] == getString(Res.string.edit) -> {
                        editFolder(t.folder)
                    }

                    menuList[index] == getString(Res.string.hideFolderSongs) -> {
                        hideFolderSongs(t)
                    }

                    else -> {
                        showFolderSongs(t)
                    }
                }
            }
        })
    }

    fun openFolderItem(t: FolderWithCount) {
        FolderActions.openFolder(route, t.folder)
    }

    /**
     * Each event carries a fixed payload type (Folder for add and update, Long id for delete and
     * sync-finish); any other payload fails the cast.
     */
    override fun onEvent(event: String, data: Any?) {
        when(event) {
            "EVENT_FOLDER_ADD" -> {
                // A newly added folder goes to the top with a count of 0 instead of its sorted
                // position.
                val t = FolderWithCount(data as Folder, 0)
                val listOf = ArrayList(folders.value)
                listOf.add(0, t)
                folders.value = listOf
            }
            "EVENT_FOLDER_UPDATE" -> {
                val folder = data as Folder
                // The count is read off Main and applied through replaceFolder, which leaves the
                // list unchanged if the folder id is not listed.
                scope.launch {
                    val count = MusicRepository.getInstance().getSongCount(folder.id)
                    withContext(Dispatchers.Main) {
                        replaceFolder(folder, FolderWithCount(folder, count))
                    }
                }
            }
            "EVENT_FOLDER_DELETE" -> {
                // Only the first row with this id is removed, and the list is republished even
                // when no row matched.
                val id = data as Long
                val listOf = ArrayList(folders.value)
                for (i in 0 until listOf.size) {
                    if (listOf[i].folder.id == id) {
                        listOf.removeAt(i)
                        break
                    }
                }
                folders.value = listOf
            }
            "EVENT_SYNC_DATA_FINISH" -> {
                val folderId = data as Long
                // The lookup reads the current list on the calling thread; a sync for a folder not
                // on screen triggers no count query.
                folders.value.find {
                    it.folder.id == folderId
                }?.also { choose ->
                    scope.launch(Dispatchers.Default) {
                        val count = MusicRepository.getInstance().getSongCount(choose.folder.id)
                        withContext(Dispatchers.Main) {
                            replaceFolder(choose.folder, FolderWithCount(choose.folder, count))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only folders that are neither excluded nor hidden and pass one of the three type checks are
     * passed to renameFolder; a null or empty list returns with no message at all.
     */
    fun syncFolders() {
        scope.launch(Dispatchers.Default) {
            val list = DriveHolder.getDrive().getFolders()
            if (list.isNullOrEmpty()) return@launch
            for (folder in list) {
                when {
                    folder.excluded -> {
                        continue
                    }

                    // Hidden folders land in this empty branch and are skipped the same way as
                    // excluded ones.
                    folder.hidden -> {
                    }

                    else -> {
                        when {
                            FolderTypes.isTypeTwo(folder) ||
                                    FolderTypes.isTypeTwelve(folder) ||
                                    FolderTypes.isMediaFolder(folder) -> {
                                DriveHolder.getDrive().renameFolder(folder)
                            }
                        }
                    }
                }
            }
            // The success message shows after the loop, whether or not any folder matched the type
            // checks.
            withContext(Dispatchers.Main) {
                 MessageUtils.showMessage(Res.string.syncDeviceFolderSuccess)
            }
        }
    }

    /**
     * Stateless helpers keyed on a RootComponent, callable from other screens without a
     * FolderSettingsComponent instance.
     */
    companion object FolderActions {

        /**
         * Guards run in order: excluded or hidden returns silently, an active sync shows a message
         * and stops, a folder with no usable paths shows the sync error, and only then do the
         * drive settings open.
         */
        private fun refreshFolder(s: RootComponent, folder: Folder) {
            if (folder.excluded || folder.hidden) return

            if (SyncState.isSyncing) {
                RootMessenger.showInRoot(getString(Res.string.syncingMessage))
                return
            }

            // Media folders take the path of each parsed drive entry; the two other folder kinds
            // use the stored path list; any other kind yields no paths and so hits the error
            // below.
            val paths =  when {
                FolderTypes.isMediaFolder(folder) -> {
                    DriveEngine2.parseDriveData(folder).map { it.path }
                }
                FolderTypes.isTypeTwo(folder) ||
                        FolderTypes.isTypeTwelve(folder) -> {
                    DriveEngine2.parseFilePathList(folder)
                }

                else -> {
                    listOf()
                }
            }

            if (paths.isEmpty()) {
                MessageUtils.showMessage(Res.string.errorSync)
                return
            }

            s.openDriveSettings(folder.type, folder.id)
        }

        fun openFolder(s: RootComponent, folder: Folder) {
            // Excluded folders open their drive settings instead of being browsed.
            if (folder.excluded) {
                s.openDriveSettings(folder.type, folder.id)
            } else {
                if (FolderTypes.isMediaFolder(folder)) {
                    val paths = DriveEngine2.parseDriveData(folder).map {
                        it.path
                    }
                    openFolderChoices(s, paths, folder)
                } else if (FolderTypes.isTypeOne(folder) || FolderTypes.isTypeFourteen(folder)) {
                    // An empty path opens the root "/"; otherwise the JSON's filePath field is
                    // used, e.g. {"filePath":"/Music"} opens "/Music", and a missing field gives
                    // an empty string.
                    val json = if (folder.path.isEmpty()) "/" else Json.parseToJsonElement(folder.path).jsonObject["filePath"]?.jsonPrimitive?.content ?: ""
                    s.openFolder(folder.id, folder.id, folder.noteName, json)
                } else if (FolderTypes.isTypeThirteen(folder)) {
                    // Same parsing as above but reads absFilePath, and a missing field falls back
                    // to "/" instead of an empty string.
                    val json = if (folder.path.isEmpty()) "/" else Json.parseToJsonElement(folder.path).jsonObject["absFilePath"]?.jsonPrimitive?.content ?: "/"
                    s.openFolder(folder.id, folder.id, folder.noteName, json)
                } else if (FolderTypes.isTypeTwelve(folder) || FolderTypes.isTypeTwo(folder)) {
                    openFolderChoices(s, DriveEngine2.parseFilePathList(folder), folder)
                } else if (folder.type == 10 ||
                    folder.type == 8 ||
                    folder.type == 15
                ) {
                    // These type codes always open at the root; a folder kind matched by no branch
                    // opens nothing.
                    s.openFolder(folder.id, folder.id, folder.noteName, "/")
                }
            }
        }

        /**
         * No paths does nothing, one path opens directly, and two or more show a chooser whose
         * selected index picks the path to open.
         */
        private fun openFolderChoices(s: RootComponent, list: List<String>, folder: Folder) {
            if (list.isNotEmpty()) {
                if (list.size == 1) {
                    s.openFolder(folder.id, folder.id, folder.noteName, list.first())
                } else {
                    s.showSheetBottomItemDialog(list, object : SelectListener {
                        override fun onSelected(index: Int) {
                            s.openFolder(folder.id, folder.id, folder.noteName, list[index])
                        }
                    })
                }
            }
        }

        /**
         * Excluded and hidden folders are ignored without any message; otherwise a playback
         * command is sent before the sync dialog appears.
         */
        fun syncFolderData(s: RootComponent, folder: Folder) {
            if (folder.excluded) {
                return
            }

            if (folder.hidden) {
                return
            }

            PlaybackController.sendCommand("folder_sync")
            showSyncDialog(s, folder)
        }

        private fun showSyncDialog(s: RootComponent, folder: Folder) {
            // This single callback instance is the one passed to scanFolder, and its delegate is
            // set twice: first to the dialog component, later to the background callback if the
            // user chooses to run in background.
            val syncCallback = ChainedSyncCallback()
            val dialog = s.openSheetDialog(
                getString(Res.string.syncingTitle),
                getString(Res.string.syncingMessage),
                null,
                getString(Res.string.runBackground),
                object : RootListener {

                    // Moves the running sync from the dialog to a background callback
                    override fun onItemSelected(which: Int) {
                        // Order matters here: the current chain is finished, the background
                        // callback is installed as delegate, and only then is it started.
                        syncCallback.onFinished()

                        val nextCallback = SyncBackgroundScanCallback(folder.id)
                        syncCallback.setDelegate(nextCallback)
                        nextCallback.onStart()
                    }
                }, null
            )

            // Built after the dialog exists because it needs the dialog handle returned by
            // openSheetDialog.
            val openDialogCallback = SettingSyncComponent(folder.id, s, dialog)

            syncCallback.setDelegate(openDialogCallback)

            // The root loading indicator is cleared before the scan starts, since progress is
            // shown by the sync dialog.
            s.setLoading(false)

            // GlobalScope is not bound to any component lifecycle, so the scan keeps running after
            // the screen that started it is destroyed.
            GlobalScope.launch(Dispatchers.Default) {
                syncCallback.onStart()
                FolderSync.scanFolder(folder, syncCallback)
                syncCallback.onFinished()
            }

        }

        /**
         * For the three listed folder kinds the user picks between a full sync (index 0) and
         * refreshFolder (any other index); all other kinds go straight to a full sync.
         */
        fun showFolderOptions(s: RootComponent, folder: Folder) {
            if (FolderTypes.isMediaFolder(folder) || FolderTypes.isTypeTwelve(folder) || FolderTypes.isTypeTwo(folder)) {
                val titles = arrayOf(getString(Res.string.all), getString(Res.string.syncFolderPath))
                s.showSheetBottomItemDialog(arrayListOf<String>().apply { addAll(titles) }, object : MenuItemListener {
                    override fun onItemSelected(index: Int) {
                        if (index == 0) {
                            syncFolderData(s, folder)
                        } else {
                            refreshFolder(s, folder)
                        }
                    }
                })
            } else {
                syncFolderData(s, folder)
            }
        }
    }

    /**
     * Precondition: provider must be a DriveSelectionCallback and its engine a BaseDriveEngine,
     * otherwise the casts throw; on success the token is stored as JSON in a folder copy, saved
     * through the engine, and the row is replaced keeping its song count.
     */
    private fun linkDriveAccount(
        t: FolderWithCount,
        s: RootComponent,
        label: String,
        provider: DriveProvider?
    ) {
        scope.launch(Dispatchers.Default) {
            val result = (provider as DriveSelectionCallback).requestToken(s, label)
            if (result.isSuccess) {
                val addToken = result.getOrThrow()
                val folder = t.folder.copy(token = Json.encodeToString(addToken))
                val folderWithCount = FolderWithCount(folder, t.count)

                val engine = (provider.createDriveEngine(folder) as BaseDriveEngine)
                engine.saveToken(addToken)

                // Invoking the dispatcher directly is the kotlinx.coroutines invoke operator,
                // equivalent to withContext(Dispatchers.Main).
                Dispatchers.Main {
                    replaceFolder(t.folder, folderWithCount)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // A failed request shows the exception message, or an empty string when there
                    // is none.
                    RootMessenger.showInRoot(result.exceptionOrNull()?.message ?: "")
                }
            }
        }
    }

    /**
     * Checks run in order: type codes 2 and 12 open drive settings before the media check, media
     * folders refresh their token and open the auth screen, the codes 8, 9, 10 and 15 open
     * settings, and anything else does nothing.
     */
    private fun editFolder(folder: Folder) {
        if (folder.type == 2) {
            route.openDriveSettings(2, folder.id)
            return
        }
        if (folder.type == 12) {
            route.openDriveSettings(12, folder.id)
            return
        }
        if (FolderTypes.isMediaFolder(folder)) {
            // The engine is created on the calling thread; only the token refresh and JSON decode
            // run inside the coroutine.
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder) as DriveEngine2
            scope.launch {
                val newFolder = engine.refreshTokenIfExpired() as Folder
                val token = Json.decodeFromString<Auth2Token>(newFolder.token)
                withContext(Dispatchers.Main) {
                    route.showDriveAuth(folder.type, token, folder.id)
                }
            }
            return
        }
        if (folder.type == 9 || folder.type == 8 || folder.type == 15) {
            route.openDriveSettings(folder.type, folder.id)
        } else if (folder.type == 10) {
            route.openDriveSettings(folder.type, folder.id)
        }
    }

    /**
     * Rows are matched by folder id rather than equality, so an updated Folder replaces its stale
     * row; with no match nothing is published, and since it writes folders it is always called on
     * Main.
     */
    private fun replaceFolder(from: Folder, ft: FolderWithCount) {
        val listOf = ArrayList(folders.value)
        for (i in 0 until folders.value.size) {
            if (folders.value[i].folder.id == from.id) {
                listOf[i] = ft
                folders.value = listOf
                break
            }
        }
    }

    /**
     * Unlike hiding, showing again posts no event and updates the row directly while keeping the
     * old count.
     */
    private fun showFolderSongs(t: FolderWithCount) {
        scope.launch(Dispatchers.Default) {
            val folder = t.folder
            val newFolder = folder.copy(hidden = false)
            DriveHolder.getDrive().setFolderHidden(newFolder)
            withContext(Dispatchers.Main) {
                replaceFolder(folder, FolderWithCount(newFolder, t.count))
            }
        }
    }

    /**
     * The row refresh happens indirectly: the posted EVENT_FOLDER_UPDATE reaches onEvent, which
     * reloads the count and replaces the row; the excluded flag passed on is the folder's previous
     * value.
     */
    private fun hideFolderSongs(t: FolderWithCount) {
        route.dismissSheet()
        PlaybackController.sendCommand("hide_folder_song")
        scope.launch(Dispatchers.Default) {
            val folder = t.folder.copy(hidden = true)
            DriveHolder.getDrive().setFolderHidden(folder)
            FolderSync.setExcludedById(folder.id,  t.folder.excluded)
            Dispatchers.Main {
                EventBus.post("EVENT_FOLDER_UPDATE", folder)
            }
        }
    }

    /**
     * indexOf uses equality on the whole FolderWithCount captured when the menu opened; if that
     * row was replaced in the meantime, the renamed entry is appended at the end instead.
     */
    private fun updateFolderName(t: FolderWithCount, data: String) {
        scope.launch(Dispatchers.Default) {
            val folder = t.folder.copy(noteName = data)
            val newFolder = FolderWithCount(folder, t.count)
            DriveHolder.getDrive().renameFolder(folder)
            Dispatchers.Main {
                val list = ArrayList(folders.value)
                val indexOf = list.indexOf(t)
                if (indexOf >= 0) {
                    list[indexOf] = newFolder
                } else {
                    list.add(newFolder)
                }
                folders.value = list
            }
        }
    }

    /**
     * The input dialog starts with the current note name; submitting closes that dialog by its
     * session id and then saves whatever text was entered.
     */
    private fun renameFolder(t: FolderWithCount) {
        route.openAlbumDialog(
            getString(Res.string.folderSetNoteName),
            t.folder.noteName,
            object : InputSubmitListener {
                override fun onSubmit(s: DefaultRootComponent.AuthSession, data: String) {
                    route.dismissDialog(s.id)
                    updateFolderName(t, data)
                }
            }
        )
    }
}
