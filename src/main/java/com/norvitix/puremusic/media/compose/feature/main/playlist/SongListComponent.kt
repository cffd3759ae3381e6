/*
 * Loads every song of one playlist or album in a single request on Dispatchers.Default. It then
 * exposes them with one selection flag per song, an all-selected flag and the first position of
 * each valid title letter. The select methods flip those flags. playSelected queues the chosen
 * songs and goes back, while addSelectedToPlaylist passes their ids to the root and to onResult.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.MusicPlayerRemote
import com.norvitix.puremusic.media.util.lifecycleCoroutineScope
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfoList
import com.norvitix.puremusic.util.SortKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SongListComponent(
    private val type: Int,
    private val id: Long?,
    val root: RootComponent,
    componentContext: ComponentContext,
    private val onResult: (List<String>) -> Unit,
) : ComponentContext by componentContext {

    /**
     * Maps each valid title letter to the index of its first song; each load replaces it with a
     * fresh map.
     */
    var songIndices = hashMapOf<String, Int>()

    val state: MutableValue<ViewData> = MutableValue(ViewData())

    val allSelected: MutableValue<Boolean> = MutableValue(false)

    private val scope: CoroutineScope = lifecycleCoroutineScope(Dispatchers.Default + SupervisorJob())
    private val musicRepository: MusicRepository = MusicRepository.getInstance()

    val indexLetters: MutableValue<List<String>> = MutableValue(emptyList())

    init {
        // Marks the list as not yet loaded until the coroutine below replaces the state.
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            // Type 2 reads a playlist and type 3 an album, each needing a non-null id or !!
            // throws; any other type gives an empty list.
            val list = when (type) {
                2 -> {
                    musicRepository.getPlaylistSongs(id!!, Int.MAX_VALUE, 0)
                }
                3 -> {
                    musicRepository.getAlbumSongs(id!!, Int.MAX_VALUE, 0)
                }

                else -> emptyList()
            }
            // One flag per loaded song, in list order; getSelectedSongs pairs flag i with
            // songs[i], so songs must hold at least as many entries.
            val selectStates = list.mapTo(ArrayList<MutableValue<Boolean>>()) { MutableValue(false) }
            state.value = state.value.copy(
                songs = buildSongInfoList(list),
                selectStates = selectStates,
                loadMoreState = UiState.Idle(false, false)
            )
            songIndices = hashMapOf()

            val letters = ArrayList<String>()
            // Letters are kept in order of first appearance: initials A, A, B give A→0, B→2 and
            // letters [A, B].
            list.forEachIndexed { index, song ->
                val titleLetter = song.titleLetter
                // 只记录每个有效首字母第一次出现的位置
                if (SortKeys.isValidKey(titleLetter) && !songIndices.containsKey(titleLetter)) {
                    songIndices[titleLetter] = index
                    letters.add(titleLetter)
                }
            }
            indexLetters.value = letters
        }
    }

    private fun getSelectedSongs(): ArrayList<SongDetail> {
        val viewData = state.value
        val selectedSongs = ArrayList<SongDetail>()
        viewData.selectStates.forEachIndexed { index, selected ->
            val song = viewData.songs[index]
            if (selected.value) {
                selectedSongs.add(song)
            }
        }
        return selectedSongs
    }

    fun playSelected() {
        val selectedSongs = getSelectedSongs()
        if (selectedSongs.isNotEmpty()) {
            MusicPlayerRemote.addToQueue(selectedSongs)
        }
        root.navigateBack()
    }

    fun addSelectedToPlaylist() {
        val selectedSongs = getSelectedSongs()
        // With no selection, nothing is sent to the root or onResult.
        if (selectedSongs.isNotEmpty()) {
            val ids = selectedSongs.map { it.song.id }
            root.addItems(ids)
            onResult(ids.map { it.toString() })
        }
    }

    fun selectAll() {
        state.value.selectStates.forEach {
            it.value = true
        }
        // Set without checking the list, so an empty list still reports all selected.
        allSelected.value = true
    }

    fun deselectAll() {
        // Loops over a copy of the flag list, so changes to the original list do not disturb the
        // iteration.
        ArrayList(state.value.selectStates).forEach {
            it.value = false
        }
        allSelected.value = false
    }

    fun updateAllSelected() {
        // all() on an empty list is true, so no songs counts as all selected; one false flag makes
        // it false.
        allSelected.value = state.value.selectStates.all { select -> select.value }
    }

    data class ViewData(
        val songs: List<SongDetail> = emptyList(),
        val selectStates: ArrayList<MutableValue<Boolean>> = arrayListOf(),
        val loadMoreState: UiState = UiState.Idle(false),
    )

    companion object
}
