package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.a.d.M
import androidx.compose.c.aA
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import com.norvitix.metadata.core.util.GBK
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.isAudioItem
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import com.norvitix.puremusic.resources.strings.action_add_to_playlist
import com.norvitix.puremusic.resources.strings.action_details
import com.norvitix.puremusic.resources.strings.action_go_to_album
import com.norvitix.puremusic.resources.strings.action_go_to_artist
import com.norvitix.puremusic.resources.strings.action_play_next
import com.norvitix.puremusic.resources.strings.action_tag_editor
import com.norvitix.puremusic.resources.strings.add_to_black
import com.norvitix.puremusic.resources.strings.download
import com.norvitix.puremusic.resources.strings.refreshSongInfoByCharset as refresh_song_info_by_charset
import com.norvitix.puremusic.resources.strings.refreshSongTag as refresh_song_tag
import com.norvitix.puremusic.util.SongInfoBuilder
import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/**
 * Sets the menu's expanded state; false dismisses it.
 */
private fun showSortMenu(
    state: aA,
    expanded: Boolean,
) {
    state.a(expanded)
}

// Closes the menu, then runs the action of the entry at [index].
private fun handleMenuAction(
    options: ArrayList<String>,
    index: Int,
    playNext: String,
    scope: CoroutineScope,
    addToPlayingQueue: String,
    addToPlaylist: String,
    root: RootComponent,
    song: Song,
    goToAlbum: String,
    songDetail: SongDetail,
    goToArtist: String,
    details: String,
    refreshTag: String,
    songTagEditor: String,
    downloadItem: String,
    deleteItem: String,
    refreshSongInfoByCharset: String,
    columnScope: M,
    listener: LibraryListener?,
    expandedState: aA,
) {
    // The menu is closed before any action runs, so it is dismissed even when the chosen entry
    // triggers a dialog or background work.
    showSortMenu(expandedState, false)
    // Entries are matched by their displayed text, not by position, so two actions whose strings
    // resolve to the same text would both resolve to the first matching branch.
    if (options[index] == playNext) {
        scope.launch {
            withContext(Dispatchers.Main) {
                PlayerComponent.playNext(songDetail)
            }
        }
    } else if (options[index] == addToPlayingQueue) {
        scope.launch {
            withContext(Dispatchers.Main) {
                PlayerComponent.addToPlayingQueue(songDetail)
            }
        }
    } else if (options[index] == addToPlaylist) {
        root.addToPlaylist(listOf(song.id), listOf(song.extendId), song.sourceId)
    } else if (options[index] == goToAlbum) {
        root.goToAlbum(song.sourceId, song.albumId, songDetail.album?.extendId ?: "")
    } else if (options[index] == goToArtist) {
        PlayerComponent.bindSongDetail(songDetail, root, object : Action {
            override fun perform() {

            }

        })
    } else if (options[index] == details) {
        fetchAndShowDetails(root, songDetail, scope)
    } else if (options[index] == refreshTag) {
        refreshSongTag(song, null, scope)
    } else if (options[index] == songTagEditor) {
        root.selectSong(song)
    } else if (options[index] == downloadItem) {
        // Building the song info runs on the caller's scope; only showing the result is switched
        // to the main thread.
        scope.launch {
            val songInfoBuilder = SongInfoBuilder.buildSongInfo(song)
            withContext(Dispatchers.Main) {
                showSongDetail(root, songInfoBuilder)
            }
        }
    } else if (options[index] == deleteItem) {
        PlayerComponent.bindSong(scope, song)
    } else if (options[index] == refreshSongInfoByCharset) {
        // Only charsets that resolve are listed; the menu shows whatever ends up here, e.g. three
        // names when GBK fails to resolve.
        val charsets: ArrayList<Charset> = arrayListOf()
        charsets.add(Charsets.UTF_8)
        // GBK may be unavailable, so it is added only when it resolves.
        runCatching { charsets.add(Charsets.GBK) }
        charsets.add(Charsets.UTF_16)
        charsets.add(Charsets.ISO_8859_1)
        root.showItems(charsets.map { it.name() }, object : DefaultActionHandler() {

            override fun performAction(
                session: DefaultRootComponent.AuthSession,
                which: Int
            ) {
                // which indexes the same list whose names were shown, so the order of the charset
                // names and of this list must stay the same.
                refreshSongTag(song, charsets[which], scope)
            }
        })
    }
    // The listener is told of every chosen entry, after the built-in action has run or been
    // started, including entries that match no branch above.
    listener?.handleAction(options[index], song)

}

/**
 * Builds the song options menu. The entry list depends on whether the song is local and whether it
 * is audio; each click passes the entry's index into that same list.
 */
@Composable
private fun OptionsMenuContent(
    isLocalSong: Boolean,
    songDetailProvider: () -> SongDetail,
    listener: LibraryListener?,
    scope: CoroutineScope,
    root: RootComponent,
    expandedState: aA,
    columnScope: M,
) {
    val playNext = stringResource(Res.string.action_play_next)
    val addToPlayingQueue = stringResource(Res.string.action_add_to_playing_queue)
    val addToPlaylist = stringResource(Res.string.action_add_to_playlist)
    val goToAlbum = stringResource(Res.string.action_go_to_album)
    val goToArtist = stringResource(Res.string.action_go_to_artist)
    val details: String = stringResource(Res.string.action_details)
    val refreshSongTag: String = stringResource(Res.string.refresh_song_tag)
    val refreshSongInfoByCharset: String =
        stringResource(Res.string.refresh_song_info_by_charset)
    val songTagEditor: String = stringResource(Res.string.action_tag_editor)
    val downloadItem = stringResource(Res.string.download)
    // The song detail is read once per composition, and every menu item's click uses this
    // snapshot.
    val song = songDetailProvider()
    val songItem = song.song
    val isAudio = songItem.isAudioItem()
    val deleteItem = stringResource(Res.string.add_to_black)
    val options: ArrayList<String> = arrayListOf()
    options.add(playNext)
    options.add(addToPlayingQueue)
    options.add(addToPlaylist)
    options.add(goToAlbum)
    options.add(goToArtist)
    options.add(details)
    // The tag refresh, charset refresh and blacklist entries are offered only for songs that are
    // not local.
    if (!isLocalSong) {
        options.add(refreshSongTag)
        options.add(refreshSongInfoByCharset)
    }
    // Exactly one of the tag editor or download entries is shown, depending on whether the item is
    // audio.
    if (isAudio) {
        options.add(songTagEditor)
    } else {
        options.add(downloadItem)
    }
    if (!isLocalSong) {
        options.add(deleteItem)
    }

    // The listener receives the final option list on every composition, in the same order as the
    // rendered menu items.
    listener?.submitItems(options)
    options.forEachIndexed { i, s ->
        DropdownMenuItem(
            text = { TitleText(s, false) },
            onClick = {
                handleMenuAction(
                    options,
                    i,
                    playNext,
                    scope,
                    addToPlayingQueue,
                    addToPlaylist,
                    root,
                    songItem,
                    goToAlbum,
                    song,
                    goToArtist,
                    details,
                    refreshSongTag,
                    songTagEditor,
                    downloadItem,
                    deleteItem,
                    refreshSongInfoByCharset,
                    columnScope,
                    listener,
                    expandedState,
                )
            }
        )
    }
}
