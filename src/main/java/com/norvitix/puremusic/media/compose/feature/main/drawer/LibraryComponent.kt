/*
 * Adapts the drawer's folder list into the songs page: LibraryScreen implements both the page
 * contract and the song-list contract by forwarding to main.folderList, so the list UI talks to a
 * single object. Data flows out of folderList.state through mapped Values such as songs and
 * headerState. Taps and selection actions flow back through onSongClick and the add methods to
 * PlaybackController and the root component. The screen keeps only a little state of its own: the
 * highlighted song, the scrollbar flag and the last letter picked, which letterPosition resolves
 * only when read. The helpers at the end cast untyped Compose State values for the drawer's
 * lambdas, and the cast fails if a state holds another type.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.runtime.State
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlayStateObserver
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.MediaItemUtils

/** The songs screen's page: its list state, its song list and the back action (none in a tab). */
interface LibraryComponent {
    val state: Value<QueueComponent.Data>
    val songList: SongListComponent
    val onBack: (() -> Unit)?
}

/** What the song list (SongList) reads and calls. */
interface SongListComponent {
    val root: com.norvitix.puremusic.media.compose.feature.root.RootComponent
    val songs: Value<List<SongDetail>>
    /**
     * LibraryScreen returns songs here, so items and songs are the same Value and always agree.
     */
    val items: Value<List<SongDetail>>
    val scrollEvents: ScrollToPlayComponent
    val selection: SelectionState
    val playingSong: Value<SongDetail>
    /** The song flashed after a locate (the empty item: none). */
    val highlightedSong: Value<SongDetail>
    val showLetterIndex: Value<Boolean>
    val indexLetters: Value<List<String>>
    val showScrollbar: Value<Boolean>
    /** The list position of the first song under the letter picked last (null: none). */
    val letterPosition: Int?
    fun onSongClick(song: SongDetail)
    fun clearHighlightedSong()
    fun selectLetter(letter: String)
    fun addSelectionToPlaylist()
    fun addSelectionToQueue()
}

/**
 * The Song tab: the tree's songs screen over the drawer's [FolderListComponent] that [main] holds
 * (its list, selection, sort, letter index and the scroll-to-playing event).
 */
open class LibraryScreen(val main: MainChildContext) : ComponentContext by main, LibraryComponent, SongListComponent {
    val folderList = main.folderList
    override val root get() = main.root
    override val state: Value<QueueComponent.Data> get() = folderList.state
    override val songList: SongListComponent get() = this
    override val onBack: (() -> Unit)? = null

    /** True while the library holds no song (the list shows the empty view). */
    val headerState: Value<Boolean> = folderList.state.map { it.items.isEmpty() && it.state is UiState.Idle }
    val locateEvent: ScrollToPlayComponent get() = folderList.pager
    val positionToScroll: Int get() = folderList.selectedIndex

    override val songs: Value<List<SongDetail>> = folderList.state.map { it.items }
    override val items get() = songs
    override val scrollEvents get() = folderList.pager
    override val selection get() = folderList.context
    override val playingSong: Value<SongDetail> get() = PlayStateObserver.playState
    /**
     * Starts at MediaItemUtils.emptyItem, and clearHighlightedSong writes that same item back, so
     * "no highlight" means this item rather than null.
     */
    override val highlightedSong = MutableValue(MediaItemUtils.emptyItem)
    override val showLetterIndex: Value<Boolean> get() = folderList.showLetterIndex
    override val indexLetters get() = folderList.indexLetters
    /**
     * The initial flag is read from AppSettings once, when the screen is built.
     */
    override val showScrollbar = MutableValue(AppSettings.enableScrollbar)
    private var letter: String? = null
    /**
     * Recomputed on every read by asking folderList.findIndex, so it follows the current list; it
     * stays null until selectLetter has run.
     */
    override val letterPosition get() = letter?.let { folderList.findIndex(it) }

    override fun onSongClick(song: SongDetail) {
        // indexOf matches by equality and returns the first match, so of two equal songs the
        // earlier one is used; a song not in the list gives -1, which is passed on unchanged.
        val index = songs.value.indexOf(song)
        if (selection.selecting.value) selection.toggleItem(index)
        else PlaybackController.playFromQueue(songs.value, index, true)
    }

    override fun clearHighlightedSong() {
        highlightedSong.value = MediaItemUtils.emptyItem
    }

    override fun selectLetter(letter: String) {
        this.letter = letter
    }

    override fun addSelectionToPlaylist() {
        // One snapshot of the state supplies both items and selected, so the two lists are paired
        // by position; with items a, b, c and flags false, true, true, the ids of b and c are
        // added. selected must be at least as long as items, or the index lookup throws.
        val data = state.value
        root.addSongs(data.items.filterIndexed { index, _ -> data.selected[index].value }.map { it.song.id })
    }

    override fun addSelectionToQueue() = folderList.stopPresenter()
}

/** The drawer's compiled lambdas read a list page's state and flags through these. */
internal fun selectedItemOf(state: State<*>) = state.value as QueueComponent.Data

/**
 * Fails for a null value or for anything other than a Boolean.
 */
internal fun isEnabled(state: State<*>) = state.value as Boolean

/** A list page that loads its next page on demand. */
typealias QueueDrawerComponent = QueueComponent

/** The selection bars' flag: selection mode is on. */
internal val SelectionState.selected: Value<Boolean> get() = selecting
