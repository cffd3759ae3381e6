/*
 * Backs a folder list page. At construction it loads the song folders under folderId into
 * rootFiles, sorted by display name. When folderId is null it also loads the drive's visible,
 * non-excluded folders, with their song counts, into folders. Both loads run on a lifecycle-bound
 * background scope and publish their results on the main dispatcher, and while the lifecycle is
 * between create and destroy, bus events reload one or both lists. Each list published to
 * rootFiles goes to BuildFileListLambda on the main dispatcher, and the alias properties at the
 * end expose the same state under the names the page reads.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.util.Logger2 as Log
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FileSelectionActions
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderWithCount
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.scan.MusicLibraryScanner
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.PinyinComparator
import com.norvitix.puremusic.util.SortKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the song folders below [folderId] and, when no folder is given, also the
 * library's folders together with their song counts.
 */
class FolderActions(
    val folderId: Long?,
    private val path: String?,
    val mediaStore: RootComponent,
    private val context: ComponentContext,
) : ComponentContext by context, Clearable, EventListener {

    data class ViewData(val files: List<MusicFile> = emptyList())

    class MusicFile(
        val path: String,
        val name: String,
        val letter: String,
        val songCount: Int,
    )

    /**
     * SupervisorJob keeps one failed load from cancelling the other coroutines in this scope.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val rootFiles = MutableValue(emptyList<MusicFile>())
    /**
     * Shared storage behind indexMap and letterPositions; assigning indexMap replaces this map,
     * and letterPositions returns whatever map it holds at the time.
     */
    var parentMap = hashMapOf<String, Int>()
    val folders = MutableValue(arrayListOf<FolderWithCount>())
    val viewData = MutableValue(ViewData())

    /**
     * Run by clear(); set through setAddFolderCallback or setScrollToTopListener.
     */
    private var addFolderCallback: (() -> Unit)? = null

    init {
        reloadFolders()
        if (folderId == null) {
            loadFolders()
        }
        // Bus listeners exist only from onCreate to onDestroy, so events sent before creation or
        // after destruction trigger no reload.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                EventBus.addListener("EVENT_FOLDER_ADD", this@FolderActions)
                EventBus.addListener("EVENT_FOLDER_DELETE", this@FolderActions)
                EventBus.addListener("EVENT_SYNC_DATA_FINISH", this@FolderActions)
                EventBus.addListener("EVENT_FOLDER_HIDE", this@FolderActions)
            }

            override fun onDestroy() {
                EventBus.removeListener("EVENT_FOLDER_ADD", this@FolderActions)
                EventBus.removeListener("EVENT_FOLDER_DELETE", this@FolderActions)
                EventBus.removeListener("EVENT_SYNC_DATA_FINISH", this@FolderActions)
                EventBus.removeListener("EVENT_FOLDER_HIDE", this@FolderActions)
            }
        })
    }

    private fun loadFolders() {
        scope.launch(Dispatchers.Default) {
            // Hidden or excluded folders are dropped before counting, so they never reach folders;
            // each remaining folder costs one getSongCount call.
            val folders = DriveHolder.drive.getFolders()
                .filter { !it.isHidden && !it.isExcluded }
                .map { folder ->
                    FolderWithCount(
                        folder,
                        MusicRepository.getInstance().getSongCount(folder.id)
                    )
                }
            // MutableValue is written only on the main dispatcher, and a new ArrayList replaces
            // the value rather than mutating the old one.
            withContext(Dispatchers.Main) {
                this@FolderActions.folders.value = ArrayList(folders)
            }
        }
    }

    private fun reloadFolders() {
        scope.launch(Dispatchers.Default) {
            try {
                val repository = MusicRepository.getInstance()
                val files = repository.getSongFolders(folderId).map { aggregate ->
                    val currentFolder = aggregate.song.folderPath
                    // Trimming the trailing slash keeps the separator in the name: root
                    // "/storage/emulated/0/" and folder "/storage/emulated/0/Music" give name
                    // "/Music". A folder equal to the root leaves an empty remainder, shown as
                    // "/". If the root does not occur in the folder path, substringAfter returns
                    // the whole folder path.
                    val rootPath = aggregate.song.rootPath.trimEnd('/')
                    val path: String
                    val name: String
                    // An empty or "/" folder path collapses to a single "/" entry.
                    if (currentFolder != "/" && currentFolder != "") {
                        path = currentFolder
                        // Display name is the part of the folder path after the storage root
                        name = currentFolder.substringAfter(rootPath).ifEmpty { "/" }
                    } else {
                        path = "/"
                        name = "/"
                    }
                    MusicFile(path, name, SortKeys.nameLetter(SortKeys.sortKey(name)), aggregate.songCount)
                }
                val comparator = PinyinComparator()
                // Order is by display name only; song counts and paths do not affect it.
                val sortedFiles = files.sortedWith(Comparator { lhs, rhs -> comparator.compareNames(lhs.name, rhs.name) })

                withContext(Dispatchers.Main) {
                    rootFiles.value = sortedFiles
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Log.d("FolderActions", "loadFailure: ${e.message}")
                }
            }
        }
    }

    /** Opens the current folder path. */
    fun openFolder() {
        mediaStore.showFolder(folderId, path)
    }

    fun openItem(item: MusicFile) {
        // Keeps this page's folderId and swaps in the clicked entry's path.
        mediaStore.showFolder(folderId, item.path)
    }

    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_SYNC_DATA_FINISH" -> reloadFolders()
            "EVENT_FOLDER_HIDE" -> {
                // A missing or non-Long value ends handling. Otherwise the value is matched
                // against folder ids in the currently loaded folders list, and an unmatched id
                // causes no reload.
                val time = value as? Long ?: return
                val index = folders.value.find { it.folder.id == time }
                if (index != null && !index.folder.isHidden) reloadFolders()
            }
            "EVENT_FOLDER_ADD" -> loadFolders()
            "EVENT_FOLDER_DELETE" -> {
                // loadFolders only launches a coroutine, so the lookup below still sees the
                // folders list from before this event.
                loadFolders()
                val time = value as? Long ?: return
                val index = folders.value.find { it.folder.id == time }
                if (index != null && !index.folder.isHidden) reloadFolders()
            }
        }
    }

    fun scanLibrary() {
        scope.launch(Dispatchers.Default) {
            // Runs the library sync off the main thread in this component's scope.
            MusicLibraryScanner.syncLibrary()
        }
    }

    fun removeFolder(folder: Folder) {
        FileSelectionActions.removeFolder(mediaStore, folder)
    }

    fun setAddFolderCallback(callback: (() -> Unit)?) {
        addFolderCallback = callback
    }

    override fun clear() {
        // Does nothing when no callback is set.
        addFolderCallback?.invoke()
    }

    // The names the cache page and its lambdas read these members under.
    typealias FileEntry = MusicFile
    typealias FileListState = ViewData

    val navigation: RootComponent get() = mediaStore
    val rootComponent: RootComponent get() = mediaStore
    /**
     * Property delegation to parentMap makes reads and writes of indexMap act on parentMap itself.
     */
    var indexMap: HashMap<String, Int> by this::parentMap
    val letterPositions: HashMap<String, Int> get() = parentMap
    val indexKeys = MutableValue(emptyList<String>())
    val indexLetters: MutableValue<List<String>> get() = indexKeys
    val fileListState: MutableValue<ViewData> get() = viewData
    val cacheState: MutableValue<ViewData> get() = viewData
    val fileList: MutableValue<List<MusicFile>> get() = rootFiles

    // Each published song folder list gets its letter index and becomes the page's list.
    init { rootFiles.subscribe { files -> scope.launch(Dispatchers.Main) { BuildFileListLambda(this@FolderActions, files)(this) } } }

    /**
     * onEntryClick and onHeaderClick are the page-facing names for openItem and openFolder.
     */
    fun onEntryClick(file: MusicFile) = openItem(file)

    fun onHeaderClick() = openFolder()

    fun setScrollToTopListener(listener: (() -> Unit)?) = setAddFolderCallback(listener)
}
