/*
 * Builds the overflow menu shown for a song in the drive and library lists, and carries out the
 * chosen action. MenuIconButton owns the open/closed state and hands it to OptionsMenuContent,
 * which builds the entry labels and passes the tapped one to handleMenuAction. handleMenuAction
 * first closes the menu, then finds the action by matching the label text. Some actions call the
 * root component directly, some launch coroutines on the caller's scope. The details path runs
 * fetchAndShowDetails, then showSongInfo, then showInfoDialog; the refresh paths run
 * refreshSongTag, which reads metadata off the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer


import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect as LocateEventHandler
import com.norvitix.puremusic.media.compose.drivescan.Dismissable as LocateListener
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInset
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.media.compose.widget.TopBarHeight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.common.Placeholders as AppImages
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBottomBarPadding
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as SelectionBarHeight
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings
import my.nanihadesuka.compose.LazyColumnScrollbar
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.settings2.AppSettings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.playback2.PlayManager as MediaPlayManager
import com.norvitix.puremusic.media.playback2.MetaHistoryStore as SongHistory
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository as MediaStores
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.RootMessenger as ToastUtils
import com.norvitix.puremusic.util.Logger2 as LogUtils
import com.norvitix.puremusic.util.SongInfoBuilder as SongInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.charset.Charset

import androidx.compose.runtime.currentComposer
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.SongIdResolver
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.album
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.format
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.label_bit_rate as labelBitRate
import com.norvitix.puremusic.resources.strings.label_file_path as labelFilePath
import com.norvitix.puremusic.resources.strings.label_file_size as labelFileSize
import com.norvitix.puremusic.resources.strings.label_sampling_rate as labelSamplingRate
import com.norvitix.puremusic.resources.strings.label_track_length as labelTrackLength
import com.norvitix.puremusic.resources.strings.roundRemove24
import com.norvitix.puremusic.resources.strings.title
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.resources.strings.outlineSettings24 as ic_drive_settings
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.roundKeyboardArrowDown24 as ic_popup
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.widget.TitleBar as HeaderBar
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem
import org.jetbrains.compose.resources.stringResource
import androidx.compose.material3.DropdownMenuItem
import com.norvitix.metadata.core.util.GBK
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.drive.codec.isAudioItem
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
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
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import com.norvitix.puremusic.media.compose.widget.MenuItemText as TitleText
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback.PlaybackController
import kotlin.time.Clock

@Composable
fun MenuIconButton(
    painter: Painter,
    onItemClick: () -> SongDetail,
    root: RootComponent,
    scope: CoroutineScope,
    enabled: Boolean,
    item: LibraryListener? = null
) {
    Box {
        // The state is remembered inside the Box, so each button instance has its own open flag;
        // the same MutableState goes to OptionsMenuContent so that choosing an entry can close the
        // menu, not only a dismiss request.
        val expanded = remember { mutableStateOf(false) }
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.clickableItem { expanded.value = true }.padding(8.dp),
            tint = MaterialTheme.typography.bodyLarge.color
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = {
                expanded.value = false
            },
            modifier = Modifier.background(MaterialTheme.colorScheme.surface)
        ) {
            // enabled arrives in OptionsMenuContent as isLocalSong; when it is true the refresh,
            // charset and blacklist entries are left out.
            OptionsMenuContent(enabled, onItemClick, item, scope, root, expanded, this)
        }
    }
}

internal fun refreshSongTag(
    song: Song,
    charset: Charset?,
    scope: CoroutineScope
) {
    // All the work runs on Dispatchers.Default; only the branch for a non-positive flag switches
    // to Main before showing its toast.
    scope.launch(Dispatchers.Default) {
        val media = DriveFactoryRegistry.getFactory(song.sourceType)
        // The factory chosen by the song's sourceType decides whether metadata can be read at all;
        // a flag of 0 or below skips every read and goes straight to the else branch.
        val flag = media.getReadMetadataFlag(song) as Int
        if (flag > 0) {
            val mediaPlayManager = MediaPlayManager.getInstance() ?: return@launch
            val result = mediaPlayManager.resolveSongInfo(song)
            // A failed URL resolution ends the refresh with no toast and no log entry.
            if (result.isFailure){
                return@launch
            }
            // Failure has already returned, so this takes the success pair of stream URL and
            // header; a null header is sent on as an empty string.
            val (songUrl, header) = result.getOrNull()!!
            // charset is passed through unchanged: it is null for the plain refresh entry and a
            // chosen Charset for the by-charset entry.
            val loadResult = mediaPlayManager.loadMetadataWithCharset(songUrl, header.orEmpty(), charset)
            if (loadResult.isFailure) {
                val error = loadResult.exceptionOrNull()
                ToastUtils.showInRoot("error:" + error?.message)
                // IOException failures only toast and log; any other error also saves the song to
                // history, and an HTTP 403 additionally hands the song to playSongWithCode with
                // that code.
                if (error !is IOException) {
                    SongHistory.saveHistory(song)
                    if (error is HttpException && error.code == 403) {
                        MediaPlayManager.getInstance()?.playSongWithCode(song, 403)
                    }
                }
                LogUtils.log("refreshSongTag error " + error?.message, "refreshSongTag", null)
                return@launch
            }
            val metadata = loadResult.getOrNull()
            // The metadata is logged only when BuildFlags.isEnabled() is false.
            if (!BuildFlags.isEnabled()) {
                LogUtils.d("refreshSongTag", "refreshSongTag $metadata.")
            }
            if (metadata != null) {
                val songInfo = SongInfoUtils.buildSongInfo(song)
                // The source is prepared with GlobalScope rather than the caller's scope, so this
                // step is not tied to the scope passed in.
                MediaPlayManager.prepareSongSource(
                    metadata.nativeMediaMetadata,
                    songInfo,
                    song.duration,
                    GlobalScope,
                    MediaStores.getInstance()
                )
                ToastUtils.showInRoot(resolveString(Res.string.tag_updated))
                SongHistory.saveHistory(song)
            } else {
                ToastUtils.showInRoot("not tag")
                SongHistory.saveHistory(song)
            }
        } else {
            // When the factory reports no readable metadata, the user still sees the tag-updated
            // message, although nothing was read.
            withContext(Dispatchers.Main) {
                ToastUtils.showInRoot(resolveString(Res.string.tag_updated))
            }
        }
    }
}

// Song info text for the info dialog, file size formatting and the drawer close button.
// Members used here, declared elsewhere in this file:
//   fun unwrapFolders(items: bZ<*>): List<*>
//   fun scrollToStartIfNeeded(scrollState: G, enabled: Boolean, scope: CoroutineScope, host: LibraryViewModel, count: Int)
//   @Composable fun MenuItemRow(host: LibraryViewModel)

fun showSongInfo(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope,
    genre: String
) {
    // Folder lookup and string resolution run inside the coroutine; only the final dialog call
    // switches to Main.
    scope.launch {
        var folderTitle = ""
        val folder = DriveHolder.getDrive().getFolder(song.song.sourceId)
        // A known folder is labelled "title desc", joined by a space; otherwise the label falls
        // back to the title of the factory for the song's sourceType.
        if (folder != null) {
            folderTitle = "${folder.title} ${folder.desc}"
        } else {
            folderTitle = DriveFactoryRegistry.getFactory(
                song.song.sourceType
            ).title
        }

        val title = StringResources.resolveString(Res.string.title)
        val artist = StringResources.resolveString(Res.string.artists)
        val album = StringResources.resolveString(Res.string.album)
        val genreLabel = StringResources.resolveString(Res.string.genre)
        val bitRate = StringResources.resolveString(Res.string.labelBitRate)
        val samplingRate = StringResources.resolveString(Res.string.labelSamplingRate)
        val format = StringResources.resolveString(Res.string.format)
        val fileSize = StringResources.resolveString(Res.string.labelFileSize)
        val trackLength = StringResources.resolveString(Res.string.labelTrackLength)
        val filePath = StringResources.resolveString(Res.string.labelFilePath)

        // Each line has the form "label: value\n"; the "From" label is fixed text, while every
        // other label comes from resources.
        val info = StringBuilder()
            .append(title).append(": ").append(song.song.title).append("\n")
            .append(artist).append(": ").append(song.artistNames).append("\n")
            .append(album).append(": ").append(song.album?.albumName).append("\n")
            .append(genreLabel).append(": ").append(genre).append("\n")
            .append("From").append(": ").append(folderTitle).append("\n")

        // Two ways of reading the format: the non-audio branch adds lines only when a bit rate
        // exists, and the audio branch adds both lines unguarded inside a try.
        if (!SongMapper.isAudioItem(song.song)) {
            // A pair is formed only when readBitRate returns a value; a missing sample rate
            // becomes an empty string. For example, a bit rate of 320 and a sample rate of "44100"
            // give "…: 320 kb/s" and "…: 44100 Hz".
            val format = SongIdResolver(song.song).let { r -> r.readBitRate()?.let { it to r.readSampleRate().orEmpty() } }
            if (format != null) {
                info.append(bitRate).append(": ").append(format.first)
                    .append(" kb/s").append("\n")
                // The sample-rate line is dropped when the value is empty or exactly "0", while
                // the bit-rate line stays.
                if (!format.second.isEmpty() && format.second !="0") {
                    info.append(samplingRate).append(": ")
                        .append(format.second)
                        .append(" Hz").append("\n")
                }
            }
        } else {
            // Any exception from the reader is printed and the format lines are skipped; the
            // remaining lines are still added.
            try {
                val formatReader = SongIdResolver(song.song)
                val bitrate = formatReader.readBitRate()
                val sampleRate = formatReader.readSampleRate()

                info.append(bitRate).append(": ")
                    .append(bitrate).append(" kb/s").append("\n")
                info.append(samplingRate)
                    .append(": ")
                    .append(sampleRate)
                    .append(" Hz")
                    .append("\n")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The extension, the size in whole megabytes, the formatted duration and the full path are
        // always added, whichever branch ran above.
        info.append(format).append(": ")
            .append(PathUtils.getExtension(song.song.path))
            .append("\n")
            .append(fileSize)
            .append(": ").append(formatMegabytes(song.song.size))
            .append("\n")
            .append(trackLength)
            .append(": ")
            .append(DurationFormatter.formatDuration(song.song.duration))
            .append("\n")
            .append(filePath).append(": ")
            .append(song.song.path)
            .append("\n")

        withContext(Dispatchers.Main) {
            showInfoDialog(rootComponent, info.toString())
        }
    }
}

/**
 * Uses integer division by 1024 twice, so the fraction is dropped: 5,242,880 bytes gives 5120 then
 * 5, which is "5 MB"; 1,000,000 bytes gives 976 then 0, which is "0 MB".
 */
fun formatMegabytes(bytes: Long): String {
    val kilobytes = bytes / 1024
    val megabytes = kilobytes / 1024

    return "$megabytes MB"
}

fun fetchAndShowDetails(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope
) {
    scope.launch {
        // Loads the genre text, then builds the song info on the main thread
        val info = song.loadFromPrimarySource() ?: ""
        // showSongInfo starts its own coroutine on scope, so this Main context only covers the
        // call that launches it, not the info building.
        withContext(Dispatchers.Main) {
            showSongInfo(rootComponent, song, scope, info.toString())
        }
    }
}

/**
 * The dialog title is the same localized "details" label that appears as a menu entry.
 */
private fun showInfoDialog(
    rootComponent: RootComponent,
    message: String
) {
    // The details dialog: its one button closes it.
    rootComponent.openPlaylistDialog(resolveString(Res.string.action_details), message) { rootComponent.dismissDialog(it) }
}

private fun showSortMenu(
    state: MutableState<Boolean>,
    expanded: Boolean,
) {
    // handleMenuAction calls this with false, which closes the dropdown that MenuIconButton
    // opened.
    state.value = expanded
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
    columnScope: ColumnScope,
    listener: LibraryListener?,
    expandedState: MutableState<Boolean>,
) {
    // The menu is closed before any action runs, including the ones that open a dialog or a sheet.
    showSortMenu(expandedState, false)
    // Actions are chosen by comparing the tapped label's text, not its position. If two labels
    // resolved to the same text, the earlier branch would win.
    if (options[index] == playNext) {
        scope.launch {
            withContext(Dispatchers.Main) {
                // The enqueue lambda gets the coroutine scope of this Main context as its
                // argument.
                EnqueueSongLambda(songDetail).invoke(this)
            }
        }
    } else if (options[index] == addToPlayingQueue) {
        scope.launch {
            withContext(Dispatchers.Main) {
                PlaybackController.addSong(songDetail)
            }
        }
    } else if (options[index] == addToPlaylist) {
        // Adds one song, as one-element lists of its id and extendId, together with its sourceId.
        root.addToPlaylist(listOf(song.id), listOf(song.extendId), song.sourceId)
    } else if (options[index] == goToAlbum) {
        // A missing album name is sent as an empty string.
        root.openAlbum(song.sourceId, song.albumId, songDetail.album?.albumName ?: "")
    } else if (options[index] == goToArtist) {
        // Only the first artist is opened; a song with no artists does nothing.
        songDetail.artists.firstOrNull()?.let { root.openArtist(song.sourceId, it.id, it.name) }
    } else if (options[index] == details) {
        fetchAndShowDetails(root, songDetail, scope)
    } else if (options[index] == refreshTag) {
        // A null charset marks the plain refresh, unlike the by-charset entry below.
        refreshSongTag(song, null, scope)
    } else if (options[index] == songTagEditor) {
        root.openSongDetail(songDetail)
    } else if (options[index] == downloadItem) {
        scope.launch {
            // The song info is built on the scope's own dispatcher; only the download request runs
            // on Main. This entry requires root to be a DefaultRootComponent.
            val songInfoBuilder = SongInfoBuilder.buildSongInfo(song)
            withContext(Dispatchers.Main) {
                (root as DefaultRootComponent).downloadTrack(songInfoBuilder)
            }
        }
    } else if (options[index] == deleteItem) {
        // The blacklist entry is stored with the current epoch-millisecond time before the event
        // carrying the song id is posted, so listeners of the event run after the store call.
        scope.launch { MediaStores.getInstance().addToBlacklist(song.id, Clock.System.now().toEpochMilliseconds()); EventBus.post("EVENT_SONG_ADD_TO_BLACK", song.id) }
    } else if (options[index] == refreshSongInfoByCharset) {
        // The sheet lists the names in this order: UTF-8, GBK if it resolves, UTF-16, then
        // ISO-8859-1. The tapped index is mapped back into this same list, so when GBK is absent,
        // index 1 is UTF-16.
        val charsets: ArrayList<Charset> = arrayListOf()
        charsets.add(Charsets.UTF_8)
        // GBK may be unavailable, so it is added only when it resolves.
        runCatching { charsets.add(Charset.forName("GBK")) }
        charsets.add(Charsets.UTF_16)
        charsets.add(Charsets.ISO_8859_1)
        root.showSheetBottomItemDialog(charsets.map { it.name() }, object : OnIndexChangedListener {

            override fun onIndexChanged(
                which: Int
            ) {
                // Each pick in the sheet starts a separate refresh with that charset on the same
                // scope.
                refreshSongTag(song, charsets[which], scope)
            }
        })
    }
    // The listener is told about every choice after the built-in action has been started, even
    // when a launched action is still running.
    listener?.handleAction(options[index], song)

}

@Composable
private fun OptionsMenuContent(
    isLocalSong: Boolean,
    songDetailProvider: () -> SongDetail,
    listener: LibraryListener?,
    scope: CoroutineScope,
    root: RootComponent,
    expandedState: MutableState<Boolean>,
    columnScope: ColumnScope,
) {
    // Labels are resolved on every composition and serve both as the shown text and as the keys
    // handleMenuAction compares against.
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
    // The provider is called during composition, so the entries reflect the song it returns at
    // that moment.
    val song = songDetailProvider()
    val songItem = song.song
    val isAudio = isAudioItem(songItem)
    val deleteItem = stringResource(Res.string.add_to_black)
    // The list always starts with the same six entries. Non-local songs add refresh and
    // refresh-by-charset, then audio items get the tag editor and others get download, and
    // non-local songs end with the blacklist entry. A non-local audio song gets 10 entries; a
    // local non-audio song gets 7.
    val options: ArrayList<String> = arrayListOf()
    options.add(playNext)
    options.add(addToPlayingQueue)
    options.add(addToPlaylist)
    options.add(goToAlbum)
    options.add(goToArtist)
    options.add(details)
    if (!isLocalSong) {
        options.add(refreshSongTag)
        options.add(refreshSongInfoByCharset)
    }
    if (isAudio) {
        options.add(songTagEditor)
    } else {
        options.add(downloadItem)
    }
    if (!isLocalSong) {
        options.add(deleteItem)
    }

    // The listener receives the finished list before the items are drawn, on each composition.
    listener?.submitItems(options)
    // Each item captures its index i, and handleMenuAction looks the label up again with that
    // index.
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
