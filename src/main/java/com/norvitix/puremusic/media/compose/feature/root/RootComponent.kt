package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drive.ItemFilter
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.delete
import com.norvitix.puremusic.resources.strings.rename

/**
 * Root surface for navigation, dialogs, playback and downloads. Methods that open dialogs return a
 * handle instead of Unit.
 */
interface RootComponent {
    fun openSongs()
    /** Closes the screens on top for which [predicate] holds. */
    fun setOnResult(predicate: (DefaultRootComponent.Configuration) -> Boolean)
    fun openPlaylistDialog(title: String?, message: String, listener: RootListener): DefaultRootComponent.AuthSession
    /**
     * Only message is required. Any button whose text or listener is left null falls back to the
     * default.
     */
    fun openSheetDialog(
        title: String? = null,
        message: String,
        confirmText: String? = null,
        cancelText: String? = null,
        onConfirm: RootListener? = null,
        onCancel: RootListener? = null,
        neutralText: String? = null,
        onNeutral: RootListener? = null
    ): DefaultRootComponent.AuthSession
    fun showAddToPlaylist(songs: List<*>, filter: ItemFilter): DefaultRootComponent.AuthSession
    fun showRemoveFromPlaylist(songs: List<*>, filter: ItemFilter): DefaultRootComponent.AuthSession
    fun openLibrary()
    /**
     * visible defaults to false, so passing only an index hides that tab.
     */
    fun setTabVisible(index: Int, visible: Boolean = false)
    fun navigateTo(route: String)
    /** Closes the screen on top (back). */
    fun navigateTo()
    /** Opens the server pay screen for the good [goodId]. */
    fun openVipPay(goodId: String)
    fun updateFolder(id: Int, folder: Folder?)
    fun openDrive(driveType: Int, driveId: Long?)
    fun openDriveSettings(driveType: Int, driveId: Long?)
    fun openAlbum(driveId: Long, albumId: Long, name: String)
    fun openArtist(driveId: Long, artistId: Long, name: String)
    fun openArtists()
    fun openAlbums()
    fun openFolder(driveId: Long, folderId: Long, name: String, path: String?)
    fun showSongInfo(song: Song)
    fun openAlbumDialog(
        title: String,
        text: String?,
        inputSubmitListener: InputSubmitListener
    ): DefaultRootComponent.AuthSession
    fun openPlaylists()
    fun openSettings()
    fun closeDialog()
    fun openNotifications()
    fun openTheme()
    fun openLanguage()
    fun openBackup()
    fun applySetting(key: String, item: FolderSettingsItems, option: Int)
    fun showDriveAuth(driveType: Int, token: Auth2Token, driveId: Long?)
    fun openRestore()
    fun openSync()
    /**
     * With no argument this turns loading off.
     */
    fun setLoading(loading: Boolean = false)
    fun showToast(message: String)
    fun openEqualizer()
    fun openSleepTimer()
    fun openArtistDetail(id: Long?, name: String?)
    fun openAlbumDetail(id: Long?, name: String?)
    fun openAbout()
    /**
     * Returns a Subscription. The callback receives the file typed as Any, so the receiver must
     * cast it.
     */
    fun preDownload(
        driveId: Long,
        file: SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean,
        callback: DriveFileListener
    ): DefaultRootComponent.Subscription
    /**
     * Takes the same inputs as preDownload but has no callback and returns nothing.
     */
    fun downloadFileInBackground(
        driveId: Long,
        file: SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean
    )
    fun openHelp()
    fun openFeedback()
    fun logout()
    fun openRecent()
    fun openGenres()
    fun openFolders()
    fun openDownloads()
    fun openHistory()
    fun openGenre(driveId: Long, genreId: Long, name: String)
    fun openSongDetail(detail: SongDetail)
    fun openStatistics()
    fun playPause()
    /**
     * A null keyword opens search with no preset query.
     */
    fun openSearch(keyword: String? = null)
    fun skipNext()
    fun skipPrevious()
    fun toggleShuffle()
    fun toggleRepeat()
    fun stopPlayback()
    fun clearQueue()
    fun shuffleQueue()
    fun hideKeyboard()
    fun showOverlay()
    fun dismissSheet()
    fun openHome()
    fun removeFromQueue(songId: Long)
    fun addToPlaylist(songs: List<*>, playlists: List<*>, playlistId: Long)
    fun playNext(songs: List<*>)
    fun playQueue(songs: List<*>, startId: Long)
    fun updateSetting(item: FolderSettingsItems)
    fun openPlaylist(driveId: Long, playlistId: Long, name: String, description: String)
    fun openFavorites()
    fun openQueue()
    fun openPlayer()
    fun closePlayer()
    fun playAlbum(albumId: Long, index: Int)
    fun shuffleAlbum(albumId: Long, index: Int)
    fun openLyrics()
    fun selectItem(songId: Long)
    fun playArtist(artistId: Long, index: Int)
    fun shuffleArtist(artistId: Long, index: Int)
    fun deselectItem(songId: Long)
    fun openCollection(driveId: Long, collectionId: Long, name: String, description: String)
    fun openScanner()
    /**
     * The returned holder wraps the slot navigation for this sheet.
     */
    fun showSheetBottomItemDialog(items: List<*>, listener: OnIndexChangedListener): SheetBottomItemDialogHolder
    fun openImport()
    fun openExport()
    fun expandItem(itemId: Long)
    fun openMiniPlayer()
    fun openDriveList()
    fun locateSong(songId: Long)
    /** A busy dialog (a sign-in finishing); [closeAuthSession] with its id ends it. */
    fun showAuthSession(title: String, message: String, listener: RootListener?): DefaultRootComponent.AuthSession
    fun startAuthSession(title: String, message: String, listener: RootListener?): DefaultRootComponent.AuthSession
    fun closeAuthSession(id: Int)
    fun showInputDialog(title: String, default: String?, submitAction: InputSubmitListener): DefaultRootComponent.AuthSession
    /** Closes the dialog [id] only: a dialog shown after it stays. */
    fun dismissDialog(id: Int)
    /** Opens a drive's sign-in page in the browser; the auth code comes back to [listener]. */
    fun showWebLogin(url: String, listener: FolderSettingsItems.SelectionListener, cloudType: Int)
    fun showMessage(message: String)
    /** Ends the program after the root lets go of what it holds. */
    fun exitApp()
    /** The update offer: listeners get the dialog id, which [handleDialogAction] takes to close it. */
    fun showUpdateDialog(
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onPositive: RootListener?,
        onNegative: RootListener?,
        neutralText: String?,
        onNeutral: RootListener?
    ): DefaultRootComponent.AuthSession
    fun showChangelogDialog(text: String): DefaultRootComponent.AuthSession
    fun handleDialogAction(which: Int)
    /** Lists [names] (the local device, then one line per folder of [folders]); the picked index goes to [listener]. */
    fun showDriveList(names: List<String>, folders: List<Folder>, listener: OnIndexChangedListener)
    /** A file picker over the drive [folder] signed in with [token]; [onPicked] gets the picked file's path and the file. */
    fun showDriveFilePicker(folder: Folder, token: Any, onPicked: (String, SimpleDriveFile) -> Unit): DefaultRootComponent.Subscription
    /** Closes every screen above the main screen. */
    fun resetStack()
    /** The loading dialog over the screens while a long load runs. */
    fun showLoading() = setLoading(true)
    fun hideLoading() = setLoading(false)
    /** Offers [songs] (library song ids, or a drive's paths with its [folderId]) for a playlist. */
    fun addSongs(songs: List<*>, folderId: Long = -1L) {
        // A drive's paths go to that folder's playlists, which take the songs by path.
        if (folderId != -1L) return addToPlaylist(songs, songs, folderId)
        showAddToPlaylist(songs, object : com.norvitix.puremusic.media.compose.drive.ItemFilter {
            override fun matches(item: DefaultRootComponent.AuthSession, currentState: Int): Boolean = true
        })
    }
    fun addRemoteSongs(paths: List<String>, folderId: Long) = addSongs(paths, folderId)
    fun showPlayer() = openPlayer()
    /** Opens the VIP page. */
    fun openPremium()
    /** Opens the year report of the year holding [time]. */
    fun openYearReport(time: Long)
    /** Reads every song's tags in the background (the desktop needs no permission first: [RootSetupCoroutine][com.norvitix.puremusic.RootSetupCoroutine]). */
    fun launchBackgroundTask()
    /** Asks before deleting the artist [id] (of the folder [folderId]) named [name] from the library. */
    fun showDeleteDialog(folderId: Long, id: Long, name: String): DefaultRootComponent.AuthSession = openSheetDialog(
        // The root's alerts take the Ok button's listener sixth.
        resolveString(Res.string.delete), name, null, null, null, LibraryEdits.deleteArtist(this, folderId, id)
    )
    /** The same for a library artist listed by its [id], [name] and [cover]. */
    fun showDeleteDialog(id: Long, name: String, cover: String?) = showDeleteDialog(-1L, id, name)
    /** Renames the album [id] (of the folder [folderId]) through the text dialog, [initialName] filled in. */
    fun showRenameDialog(folderId: Long, id: Long, initialName: String): DefaultRootComponent.AuthSession =
        showInputDialog(resolveString(Res.string.rename), initialName, LibraryEdits.renameAlbum(this, folderId, id))
    /** Closes the page on top, as back does. */
    fun finish() = navigateTo()
    /** Opens the grid of every album of the artist [artistId] of the drive [driveId]. */
    fun openArtistAlbums(driveId: Long, artistId: Long, name: String)
}
