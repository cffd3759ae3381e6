/*
 * Bridges the names the folder and cache pages use to the library's own types. Typealiases and
 * extension members rename fields or forward to RootComponent navigation and MusicRepository
 * queries. Two helpers do real work: getSongFolders joins each folder summary to its library
 * folder's first root path. removeFolder notifies the player and listeners, closes the sheet, then
 * removes the folder and its songs in the background before posting the final event.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder
import com.norvitix.puremusic.media.compose.feature.setting.folder.excluded
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The cache page's folder list is [FolderActions]. */
typealias ICacheComponent = FolderActions

/** A folder's shown state under the names the folder lists read. */
val Folder.isHidden: Boolean get() = hidden
val Folder.isExcluded: Boolean get() = excluded

/** An entry's index letter. */
val FolderActions.MusicFile.indexKey: String get() = letter

/** The number a folder entry's row shows: its song count. */
val FolderActions.MusicFile.duration: Int get() = songCount

/** The entries of a folder list's state. */
val FolderActions.ViewData.items: List<FolderActions.MusicFile> get() = files

/** A row's count as text. */
fun DurationFormatter.format(count: Int): String = count.toString()

/** A path's last part: "/home/u/Music" gives "Music". */
fun PathUtils.getBaseName(path: String): String = path.trimEnd('/').substringAfterLast('/')

/** Opens the songs under [path] of the folder [folderId] (null: of every source). */
fun RootComponent.showFolder(folderId: Long?, path: String?) = openFolder(folderId ?: -1L, folderId ?: -1L, "", path)

/** A song folder of the library: where it is and under which library folder's root. */
class FolderSong(val folderPath: String, val rootPath: String)

/** A song folder with the number of its songs. */
class SongFolder(val song: FolderSong, val songCount: Int)

/** The song folders of the library folder [folderId] (null: of every folder), one per parent path. */
@Suppress("UNCHECKED_CAST")
suspend fun MusicRepository.getSongFolders(folderId: Long?): List<SongFolder> {
    // Maps each drive folder id to its first parsed path; a folder with no path maps to an empty
    // string.
    val roots = DriveHolder.getDrive().getFolders().associate { it.id to (DriveEngine2.parseFilePathList(it).firstOrNull() ?: "") }
    // Summaries arrive as Songs carrying parentPath, sourceId and songCount; a sourceId missing
    // from the map also gives an empty rootPath. The cast is unchecked, so a wrong element type
    // fails only when an element is read.
    return (getFolderSummaries(folderId) as List<Song>).map { SongFolder(FolderSong(it.parentPath, roots[it.sourceId] ?: ""), it.songCount) }
}

/** A row of the cache page: a title over its text; the click goes to [onClick]. */
@Composable
fun CacheItemRow(title: String, subtitle: String, onClick: () -> Unit) {
    SettingItemPlaceholder(title, subtitle, Modifier.clickableItem(onClick))
}

/** A folder's songs page is [FolderComponent]. */
typealias SettingPageModel = FolderComponent

/** Whether a list is in its selection mode. */
fun isEditing(editing: State<Boolean>): Boolean = editing.value

/** A folder path's id. */
fun IdHasher.appendFolderPath(path: String): Long = hashToLong(path)

/** A subfolder entry's click: its songs page. */
fun RootComponent.addIfPlayable(folderId: Long?, path: String) = showFolder(folderId, path)

/** Offers the library songs [songIds] for a playlist. */
fun RootComponent.addItems(songIds: List<Long>) = addSongs(songIds)

// A folder's songs in the library's song orders (1 year, 3 added newest, 5 added oldest, 6 changed
// oldest; 0 title and 4 changed newest are insertEntry and queryPage).
@Suppress("UNCHECKED_CAST")
suspend fun MusicRepository.findEntry(folderId: Long?, path: String, separator: String): List<Song> =
    getSongIdsInFolder(folderId, path, separator) as List<Song>

/**
 * Forwards to getAlbumsInFolder with the same unchecked cast to Songs.
 */
@Suppress("UNCHECKED_CAST")
suspend fun MusicRepository.findEntryByName(folderId: Long?, path: String, separator: String): List<Song> =
    getAlbumsInFolder(folderId, path, separator) as List<Song>

/**
 * Forwards to getArtistsInFolder with the same unchecked cast.
 */
@Suppress("UNCHECKED_CAST")
suspend fun MusicRepository.findEntryAlt(folderId: Long?, path: String, separator: String): List<Song> =
    getArtistsInFolder(folderId, path, separator) as List<Song>

/**
 * Forwards to findSongByPath and returns its rows; it removes nothing itself.
 */
@Suppress("UNCHECKED_CAST")
suspend fun MusicRepository.deleteEntry(folderId: Long?, path: String, separator: String): List<Song> =
    findSongByPath(folderId, path, separator) as List<Song>

/** Removes [folder] and its songs from the library, as the folder settings page's delete does. */
fun FolderSettingsComponent.FolderActions.removeFolder(root: RootComponent, folder: Folder) {
    // The player gets the command before any event or removal.
    PlaybackController.sendCommand("folder_delete")
    // Posted on the calling thread while the folder still exists, so listeners can act before its
    // rows go.
    EventBus.post("EVENT_FOLDER_DELETE_PRE", folder.id)
    root.dismissSheet()
    // The scope is made here and not kept, so the removal is not tied to any page's lifetime and
    // runs on after the sheet closes.
    CoroutineScope(Dispatchers.Default).launch {
        // The folder record goes first, then the songs stored under this folder id.
        DriveHolder.getDrive().removeFolder(folder.id)
        MusicRepository.getInstance().deleteRemoteSongs(folder.id)
        withContext(Dispatchers.Main) {
            // Posted on Main only after both removals finish, so listeners reload without the
            // folder.
            EventBus.post("EVENT_FOLDER_DELETE", folder.id)
        }
    }
}

/** Closes the top screen. */
fun RootComponent.onBack() = navigateTo()
