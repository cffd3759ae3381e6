/*
 * Backs the browser screen for one folder path. loadItems runs on a background coroutine. It reads
 * the songs directly in the path and the songs below it, and turns the latter into one FolderEntry
 * per immediate subfolder. It then sorts both groups according to AppSettings and publishes the
 * list to state on the main dispatcher. The inherited state keeps files and selects as lists of
 * the same length, which the selection, playlist and event code index together; song updates come
 * through EventBus while the component is created, and playlist creation runs through navigation
 * dialogs into createFolder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.main.TimedTask
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.lifecycleScope
import com.norvitix.puremusic.media.util.PathUtil
import com.norvitix.puremusic.media.util.PinyinComparator
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.folderSwapPlaylist
import com.norvitix.puremusic.resources.strings.folderSwapPlaylistSummary
import com.norvitix.puremusic.resources.strings.new_playlist_title as newPlaylistTitle
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SortKeys
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Path

class FolderComponent(
    val navigation: RootComponent,
    private val initialPath: String?,
    val folderId: Long?,
    componentContext: ComponentContext
) : FileSelectionModel(), ComponentContext by componentContext, EventListener {

    /**
     * Background work of loadItems and createFolder is launched here; the SupervisorJob keeps one
     * failed child from cancelling the others.
     */
    val scope = lifecycleScope(Dispatchers.Default + SupervisorJob())
    /**
     * True from the start of loadItems until its result has been posted on the main dispatcher.
     */
    val loading: MutableValue<Boolean> = MutableValue(false)

    /**
     * A null initialPath becomes the empty string, which currentName shows as "/".
     */
    val rootPath: String = initialPath ?: ""
    val separator = Path.DIRECTORY_SEPARATOR
    /**
     * Set true only after an indexed load and false after any other load, in both cases after
     * state has been updated.
     */
    val refreshing: MutableValue<Boolean> = MutableValue(false)


    /**
     * Recomputed from rootPath on every read; playSource returns the same value.
     */
    val pathId: Long
        get() = IdHasher.appendFolderPath(rootPath)

    /**
     * Holds the index letters in order of first appearance after an indexed load; other loads
     * leave it as it was.
     */
    val items = MutableValue<List<Any>>(emptyList())
    /**
     * Maps each index letter to the position of its first item in the sorted list, e.g. letters A,
     * A, B give {A=0, B=2}; replaced on every indexed load.
     */
    var indexByName: HashMap<String, Int> = hashMapOf()

    /**
     * The menu reads the current selects through this lambda, so it follows each new list that
     * loadItems posts.
     */
    val actionMenu: SelectionState =
        SelectionState(componentContext) { state.value.selects }

    val toolbar = ScrollToPlayComponent(componentContext)

    val currentName: String
        get() {
            // Root and empty paths show "/"; otherwise the last segment is used, so "/music/rock"
            // gives "rock".
            return if (PathUtil.isRootPath(rootPath))  "/" else if (rootPath == "") "/"
            else rootPath.split(separator).last()
        }

    init {
        // The first load is started here, before the lifecycle callbacks are registered.
        loadItems()
        lifecycle.subscribe(object : Lifecycle.Callbacks{
            override fun onDestroy() {
                EventBus.removeListener("EVENT_SONG_UPDATE", this@FolderComponent)
            }

            override fun onCreate() {
                // The listener is on the bus only between onCreate and onDestroy, so updates reach
                // this component only while it is created.
                EventBus.addListener("EVENT_SONG_UPDATE", this@FolderComponent)
            }
        })
    }

    fun onItemSelected(item: FolderEntry) {
        navigation.addIfPlayable(folderId, item.path)
    }

    fun refresh() {
        loadItems()
    }

    fun addSelectedToPlaylist() {
        // Keeps each file whose flag at the same index in selects is true; loadItems always sets
        // both lists with equal length.
        val selected = state.value.files.filterIndexed { index, _ -> state.value.selects[index].value }
        val songs = selected.filterIsInstance<SongDetail>()
        // If nothing is selected, or only folders are selected, navigation is not called.
        if (songs.isNotEmpty()) {
            navigation.addItems(songs.map { it.song.id })
        }
    }

    fun showActionSheet() {
        val title = StringResources.string(Res.string.folderSwapPlaylist)
        val desc = StringResources.string(Res.string.folderSwapPlaylistSummary)
        val tabListener = object : RootListener {
            override fun onItemSelected(item: Int) {
                navigation.setTabVisible(item)
            }
        }
        // Choosing an item opens the name prompt first and then makes the chosen tab visible.
        navigation.openPlaylistDialog(title, desc, object : RootListener {
            override fun onItemSelected(item: Int) {
                showNameInputDialog()
                navigation.setTabVisible(item)
            }
        })
    }

    /**
     * Collects every SongDetail in the current list, in list order; the selects flags are not
     * consulted.
     */
    fun getSelectedSongs(): ArrayList<Any> {
        val arrayList = ArrayList<Any>()
        val i2 = state.value.files.size
        var i = 0
        while (i < i2) {
            if (state.value.files[i] is SongDetail) {
                arrayList.add(state.value.files[i])
            }
            i++
        }
        return arrayList
    }

    fun showNameInputDialog() {
        val title = StringResources.string(Res.string.newPlaylistTitle)
        // The prompt is prefilled with the folder name, and an empty submission falls back to that
        // name.
        navigation.openAlbumDialog(
            title,
            currentName, object : InputSubmitListener {
                override fun onSubmit(
                    id: DefaultRootComponent.AuthSession,
                    name: String
                ) {
                    navigation.setTabVisible(id.id)
                    if (name.isEmpty()) {
                        createFolder(currentName)
                    } else {
                        createFolder(name)
                    }
                }
            })
    }

    private fun createFolder(name: String) {
        scope.launch(Dispatchers.Default) {
            // The third argument joins folderId (0 when null) and rootPath with "::", e.g. null
            // and "/music" give "0::/music".
            val result = DriveApiImpl(-1L).createPlaylist(name, null, "${folderId ?: 0L}::$rootPath")
            withContext(Dispatchers.Main) {
                // Only a failure is handled, by printing its stack trace; a success leaves the
                // list untouched.
                result.onFailure { it.printStackTrace() }
            }
        }
    }

    override fun onEvent(event: String, data: Any?) {
        if (event == "EVENT_SONG_UPDATE" && data is SongDetail) {
            val songDetail = data
            val currentTimeMillis = Clock.System.now().toEpochMilliseconds()
            // The task runs at once on the calling thread. It replaces only the first file with a
            // matching song id, and it builds a new list so that state gets a new value. Selects
            // stay as they are because the size does not change.
            object : TimedTask(currentTimeMillis) {
                override fun run() {
                    val size = state.value.files.size
                    for (i in 0 until size) {
                        val item = state.value.files[i]
                        if (item is SongDetail && item.song.id == songDetail.song.id) {
                            val listModels: MutableList<Any> = state.value.files.toMutableList()
                            listModels[i] = songDetail
                            state.value = state.value.copy(files = listModels)
                            return
                        }
                    }
                }
            }.run()
        }
    }

    private fun isUnderKnownFolder(
        loadedMap: HashMap<String, FolderEntry>,
        path: String
    ): Boolean {
        for (key in loadedMap.keys) {
            // The separator suffix keeps "/music/rock2" from counting as inside the key
            // "/music/rock".
            if (path == key || path.startsWith("$key$separator")) {
                return true
            }
        }
        return false
    }

    private fun loadItems() {
        loading.value = true
        scope.launch(Dispatchers.Default) {
            val path = FolderChildren.stripTrailingSegment(rootPath, separator)
            val sortOrder = AppSettings.foldSongSortOrder

            val sortIndex = AppSettings.showIndexLetter

            // Songs directly in the folder, fetched by whichever query foldSongSortOrder selects;
            // includeMetadata is false, so no extra title sort is applied here.
            val arrayList = queryChildren(folderId, path, separator, false)
            val arrayList2 = SongInfoBuilder.buildSongInfoListWithFlag(arrayList, false)
            // Only these results feed the subfolder entries, and only those whose path starts with
            // rootPath are used.
            val arrayList3 = MusicRepository.getInstance().insertEntry(folderId, path, separator)
            val linkedHashMap = HashMap<String, FolderEntry>()

            for (song in arrayList3) {
                // Songs whose parent path lies in an already collected folder are skipped, so each
                // subfolder yields one entry.
                if (song.path.startsWith(rootPath) && !isUnderKnownFolder(linkedHashMap, song.parentPath)) {
                    // For a root path exactly path.length characters are cut; otherwise the
                    // separator after path is dropped too. Example: path "/music" and song path
                    // "/music/rock/a.mp3" give "rock/a.mp3", first segment "rock", key
                    // "/music/rock".
                    val substring: String = if (PathUtil.isRootPath(path)) {
                        song.path.substring(path.length, song.path.length)
                    } else {
                        song.path.substring(path.length + 1, song.path.length)
                    }
                    val split = substring.split(separator)
                    // A separator is inserted only when path does not already end with "/" or
                    // separator, so the key never has it doubled.
                    val key = if (!path.endsWith("/") && !path.endsWith(separator)) {
                        "$path$separator${split.first()}"
                    } else {
                        "$path${split.first()}"
                    }
                    // The first song seen for a subfolder creates its entry. The sort key of the
                    // name gives the index letter, and the name itself is stored when there is no
                    // sort key.
                    if (!linkedHashMap.containsKey(key)) {
                        val name = split.first()
                        val trans = SortKeys.sortKey(name)
                        val firstLetter = SortKeys.nameLetter(trans)
                        linkedHashMap[key] = FolderEntry(key, name, firstLetter, trans ?: name)
                    }
                }
            }

            val list2: List<Any>
            val function0: () -> Unit
            // The combined sort is used only for sortOrder 0 with index letters shown; folders and
            // songs are interleaved by compareNames on name or title.
            if (sortOrder == 0 && sortIndex) {
                val z2 = PinyinComparator()
                val arrayList4 = ArrayList<Any>()
                arrayList4.addAll(linkedHashMap.values)
                arrayList4.addAll(arrayList2)
                val list3 = arrayList4.sortedWith(java.util.Comparator { lhs, rhs ->
                    if (lhs is SongDetail && rhs is SongDetail) {
                        z2.compareNames(lhs.song.title, rhs.song.title)
                    } else if (lhs is FolderEntry && rhs is FolderEntry) {
                        z2.compareNames(lhs.name, rhs.name)
                    } else if (lhs is SongDetail && rhs is FolderEntry) {
                        z2.compareNames(lhs.song.title, rhs.name)
                    } else if (lhs is FolderEntry && rhs is SongDetail) {
                        z2.compareNames(lhs.name, rhs.song.title)
                    } else {
                        // The list holds only FolderEntry and SongDetail values, so this branch is
                        // not reached.
                        0
                    }
                })
                indexByName = HashMap()
                val arrayList5 = ArrayList<String>()
                val size3 = list3.size
                var i = 0
                while (i < size3) {
                    val any = list3[i]
                    val str = if (any is SongDetail) {
                        any.song.titleLetter
                    } else (any as FolderEntry).firstLetter
                    // Letters that SortKeys rejects get no index entry, and later items with an
                    // already seen letter are skipped.
                    if (SortKeys.isValidKey(str) && !indexByName.containsKey(str)) {
                        indexByName[str] = i
                        arrayList5.add(str)
                    }
                    i++
                }
                // Held back so that items and refreshing change on the main dispatcher only after
                // state has been set.
                function0 = {
                    items.value = arrayList5
                    refreshing.value = true
                }
                list2 = list3
            } else {
                val z3 = PinyinComparator()
                val arrayList6 = ArrayList<Any>()
                // Without the index, folders always come first, sorted by name. Songs follow,
                // sorted by title for sortOrder 0 and in query order otherwise.
                arrayList6.addAll(linkedHashMap.values.sortedWith(java.util.Comparator { a, b -> z3.compareNames(a.name, b.name) }))
                if (sortOrder == 0) {
                    arrayList6.addAll(arrayList2.sortedWith(java.util.Comparator { songDetail, songDetail2 -> z3.compareNames(songDetail.song.title, songDetail2.song.title) }))
                } else {
                    arrayList6.addAll(arrayList2)
                }
                list2 = arrayList6
                function0 = { refreshing.value = false }
            }
            withContext(Dispatchers.Main) {
                // Every load resets selection, with one false flag per item.
                state.value = state.value.copy(files = list2, selects = list2.map { MutableValue(false) })
                loading.value = false
                function0.invoke()
            }
        }
    }

    /**
     * One immediate subfolder in the list: path is the key built in loadItems, and firstLetter is
     * its index letter.
     */
    class FolderEntry(
        val path : String,
        val name : String,
        val firstLetter : String,
        private val transliterateText : String
    )

    // The names the folder list's lambdas read these members under.
    fun onItemClick(item: FolderEntry) = onItemSelected(item)

    /**
     * Only the song rows of the current list, in list order; folder entries are left out.
     */
    val songs: List<SongDetail> get() = state.value.files.filterIsInstance<SongDetail>()

    val playSource: Long get() = pathId

    companion object {
        /**
         * Picks the repository call by foldSongSortOrder, which is read again here rather than
         * passed in. For 0, results are sorted only when includeMetadata is true. Any value not
         * listed, including 2, takes the default branch, which sorts by SongTitleComparator
         * through SortUtils.sortSafely.
         */
        private suspend fun queryChildren(
            folderId: Long?, path: String,
            separator: String, includeMetadata: Boolean,
        ): List<Song> {
            val i = AppSettings.foldSongSortOrder
            val r = MusicRepository.getInstance()
            return when (i) {
                0 -> {
                    val results = r.insertEntry(folderId, path, separator)
                    if (includeMetadata) SortUtils.sortSafely(
                        results,
                        SongTitleComparator()
                    ) else results
                }

                1 -> r.findEntry(folderId, path, separator)
                3 -> r.findEntryByName(folderId, path, separator)
                // Passes 0 and Int.MAX_VALUE as the paging arguments.
                4 -> r.queryPage(folderId, path, separator, 0, Int.MAX_VALUE)
                5 -> r.findEntryAlt(folderId, path, separator)
                6 -> r.deleteEntry(folderId, path, separator)
                else -> {
                    val songs = r.insertEntry(folderId, path, separator)
                    SortUtils.sortSafely(
                        songs,
                        SongTitleComparator()
                    )
                }
            }
        }
    }
}
