/*
 * Backs up the user's playlists into a line-based text file and restores them from such a file,
 * either on the local device or through a drive folder picked from a list. The list comes from
 * backupTargets: the local device first, then the folders passing isMediaFolder, isTypeTwo or
 * isTypeTwelve. The same checks send a pick to a local export, to BackupToDriveRootJob, or to an
 * upload signed in with a WebDAVToken. writePlaylistBackup writes the file into the cache
 * directory, and its callers copy or upload it and then delete it. Restoring reads the header and
 * version lines, parses the body with parseV1 or parseV2, writes the result into albumStore and
 * deletes the file it read.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.drive.DriveHolder as AppModule
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.isMediaFolder
import com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwelve
import com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwo
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.resources.resolveString as getString
import com.norvitix.puremusic.media.util.DateFormatUtil
import com.norvitix.puremusic.media.util.DriveFileHandler
import com.norvitix.puremusic.media.util.MessageListener
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.download.applyRequest
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.backup_success
import com.norvitix.puremusic.resources.strings.fileFormatError as file_format_error
import com.norvitix.puremusic.resources.strings.file_version_error
import com.norvitix.puremusic.resources.strings.local_device
import com.norvitix.puremusic.resources.strings.restoreSuccess as restore_success
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SortKeys

import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okio.BufferedSink
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import okio.Path.Companion.toPath

/**
 * albumStore is both the source of a backup and the target of a restore, and every launched job
 * runs in scope. When rootComponent is null, chooseRestoreFile shows nothing.
 */
class BackupManager2(
    val albumStore: AlbumStore,
    private val scope: CoroutineScope,
    val rootComponent: RootComponent?,
) {
    /**
     * Serves the local device entry: it reports a picked path to a MessageListener, for export in
     * setBackupFolder and for restore in onRestoreFolderSelected.
     */
    private val fileHandler = DriveFileHandler(rootComponent)
    /** The open drive file picker of a restore (the next one closes it first). */
    var pickerHandle: DefaultRootComponent.Subscription? = null

    companion object {
        private const val TAG = "BackupManager"
        /**
         * These are the first two lines of each file writePlaylistBackup writes; restoreFromFile
         * checks them by splitting on '=' rather than comparing whole lines.
         */
        private const val BACKUP_HEADER = "header=pbak"
        private const val BACKUP_VERSION_V2 = "version=2"
        /**
         * A playlist block is FILE_START_TAG on its own line, then one playlist line, then one
         * line per song, then FILE_END_TAG.
         */
        private const val FILE_START_TAG = "###start###"
        private const val FILE_END_TAG = "###end###"
        /**
         * Only parseV1 uses this, to split a version 1 playlist line into its two parts.
         */
        private const val FILE_SPLIT_TAG = "||"
    }

    // --- UI Callbacks ---

    fun showFolders() {
        // The list is built off the main thread, then after a 300 ms pause it is shown on Main;
        // ShowFolders gets copies of both lists and the Main coroutine scope.
        scope.launch(Dispatchers.Default) {
            val (names, folderList) = backupTargets()
            delay(300)
            withContext(Dispatchers.Main) {
                ShowFolders(this@BackupManager2, ArrayList(names), ArrayList(folderList))(this)
            }
        }
    }

    fun showFolderPicker() {
        scope.launch(Dispatchers.Default) {
            val (names, folderList) = backupTargets()
            delay(300)
            withContext(Dispatchers.Main) {
                // Unlike showFolders, ShowFolderPicker is invoked without a scope.
                ShowFolderPicker(this@BackupManager2, ArrayList(names), ArrayList(folderList))()
            }
        }
    }

    /** The same list as [showFolders]; the picked place is where a backup is restored from. */
    fun chooseRestoreFile() {
        scope.launch(Dispatchers.Default) {
            val (names, folderList) = backupTargets()
            withContext(Dispatchers.Main) {
                rootComponent?.showDriveList(names, folderList, object : OnIndexChangedListener {
                    override fun onIndexChanged(newIndex: Int) {
                        // Index 0 is the local device entry that backupTargets adds first, so
                        // entry n maps to folderList[n - 1]; for example, newIndex 2 restores from
                        // the second listed folder.
                        onRestoreFolderSelected(if (newIndex == 0) null else folderList[newIndex - 1])
                    }
                })
            }
        }
    }

    private suspend fun backupTargets(): Pair<List<String>, List<Folder>> {
        val folders = AppModule.drive.getFolders()
        val names = mutableListOf<String>()
        val folderList = mutableListOf<Folder>()

        // The local device label always takes index 0, so names has exactly one more entry than
        // folderList.
        names.add(getString(Res.string.local_device))
        for (folder in folders) {
            // Only folders passing one of these three type checks are listed; the same checks
            // choose the branch in setBackupFolder and onRestoreFolderSelected.
            if (isMediaFolder(folder) || isTypeTwo(folder) || isTypeTwelve(folder)) {
                // Each drive entry shows its title and description on two lines.
                names.add("${folder.title}\n${folder.desc}")
                folderList.add(folder)
            }
        }
        return Pair(names, folderList)
    }

    // --- Backup ---

    private val backupCallback: BackupCallback
        get() = object : BackupCallback {
            // The getter builds a new callback object on each access. Success shows the
            // backup_success text through RootMessenger; an error shows the file_format_error text
            // followed by the exception message.
            override fun buildCacheManagerHint() {
                RootMessenger.showInRoot(getString(Res.string.backup_success))
            }
            override fun onError(e: Throwable) {
                MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
            }
        }

    private suspend fun writePlaylistBackup(): String {
        // All playlists are read as one page, from offset 0 with Int.MAX_VALUE as the page size.
        val playlistList = albumStore.getPlaylistsPage(0, Int.MAX_VALUE)
        // The name carries the local time down to the second, so backups made in different seconds
        // get different names.
        val backupPath = AppPaths.cacheDirectory() + "/play_list_backup_" +
                DateFormatUtil.formatDate(Clock.System.now().toEpochMilliseconds(), "yyyy-MM-dd-HH-mm-ss") + ".pbak"
        val pbakPath = backupPath.toPath()

        // Declared outside the try so that finally can close it even when a write fails partway.
        var writer: BufferedSink? = null
        try {
            writer = FileSystem.SYSTEM.sink(pbakPath).buffer()
            // The header and version lines come first; restoreFromFile rejects a file whose first
            // two lines do not have this form.
            writer.writeUtf8(BACKUP_HEADER)
            writer.writeUtf8("\n")
            writer.writeUtf8(BACKUP_VERSION_V2)
            writer.writeUtf8("\n")

            for (playlist in playlistList) {
                val pid = playlist.extendId
                // Only playlists with a null or empty extendId are written; any other playlist is
                // skipped along with its songs.
                if (pid == null || pid.isEmpty()) {
                    writer.writeUtf8(FILE_START_TAG)
                    writer.writeUtf8("\n")

                    // parseV2 reads one JSON value per line, so each encoded playlist and song
                    // must stay on a single line.
                    val json = NetworkClients.json
                    writer.writeUtf8(json.encodeToString(PlaylistEntity.serializer(), playlist))
                    writer.writeUtf8("\n")

                    // The songs are fetched by the playlist's playListId and each is written as
                    // its own line.
                    val songs = albumStore.getTracks(playlist.playListId)
                    for (song in songs) {
                        writer.writeUtf8(json.encodeToString(SongEntity.serializer(), song))
                        writer.writeUtf8("\n")
                    }
                    writer.writeUtf8(FILE_END_TAG)
                    writer.writeUtf8("\n")
                }
            }
            // The caller owns the returned file; exportBackupTo and backupFolder delete it after
            // copying or uploading.
            return backupPath
        } catch (e: Exception) {
            // A partly written file is removed before the error is rethrown, so a failed write
            // leaves no truncated backup in the cache.
            FileSystem.SYSTEM.delete(pbakPath)
            throw e
        } finally {
            writer?.close()
        }
    }

    fun backupFolder(folder: Folder, callback: BackupCallback) {
        // A WebDAV or Alist folder (an auto backup target as well) signs in with its own token,
        // not with a cloud drive's.
        if (isTypeTwo(folder) || isTypeTwelve(folder)) return backupToWebDav(folder, callback)
        // Any other folder, a media folder included, is handed to BackupToDriveRootJob, which is
        // invoked with the launched coroutine's scope.
        scope.launch {
            BackupToDriveRootJob(folder, this@BackupManager2, callback)(this)
        }
    }

    fun exportBackupTo(path: String, callback: BackupCallback) {
        scope.launch {
            var pbakLocalPath: String? = null
            try {
                // The backup is written to the cache first and then copied to the chosen place.
                pbakLocalPath = writePlaylistBackup()
                // The desktop's file browser picks a folder: the backup goes into it under its own name.
                val target = path.toPath().let { if (FileSystem.SYSTEM.metadataOrNull(it)?.isDirectory == true) it / pbakLocalPath.toPath().name else it }
                // If path is an existing directory, the copy lands inside it under the cache
                // file's name; for example, a picked folder /x gives
                // /x/play_list_backup_<time>.pbak. Otherwise path itself is the file written.
                FileSystem.SYSTEM.copy(pbakLocalPath.toPath(), target)
                callback.buildCacheManagerHint()
            } catch (e: Exception) {
                callback.onError(e)
            }
            // The cache file is deleted after success and after failure alike. The variable stays
            // null only when writePlaylistBackup threw, and in that case it has already deleted
            // its own file.
            pbakLocalPath?.let { FileSystem.SYSTEM.delete(it.toPath()) }
        }
    }

    /** Writes the backup and uploads it with [drive] (the account's token) into [accessToken], the root folder id. */
    internal suspend fun backupFolder(
        folder: Folder,
        drive: Any,
        accessToken: String,
        parent: String?,
        callback: BackupCallback,
    ) {
        // Kept outside the try so the cache file can be deleted whatever the upload's outcome.
        var pbakLocalPath: String? = null
        try {
            pbakLocalPath = writePlaylistBackup()
            // The service is built from the folder's id and type plus the drive value passed in,
            // such as the decoded WebDAVToken from backupToWebDav.
            val driveService = DriveService.createDrive(
                folder.id,
                folder.type,
                drive
            )
            (driveService.resolveFileLink(pbakLocalPath, accessToken, parent) as Result<*>).onSuccess {
                // The upload result is treated as a Result, so either its success or its failure
                // reaches the callback once.
                callback.buildCacheManagerHint()
            }.onFailure {
                callback.onError(it)
            }
        } catch (e: Exception) {
            // Errors thrown while writing the file or creating the service reach the same onError.
            callback.onError(e)
        }
        pbakLocalPath?.let { FileSystem.SYSTEM.delete(it.toPath()) }
    }

    /** The id a drive's root is uploaded under: a [DriveData]'s file id, or the root path itself. */
    private fun rootId(root: Any): String = when (root) {
        is DriveData -> root.fileId ?: ""
        else -> root.toString()
    }

    // --- Subscription ---

    fun cancelSubscription() {
        // Closes the picker opened by the last restore; nothing happens when none was opened.
        pickerHandle?.cancel()
    }

    fun observe(listener: MessageListener) {
        // Registers the listener with the file handler, the same call setBackupFolder makes for a
        // local export.
        fileHandler.observeDriveFile(listener)
    }

    // --- Folder Selection Handlers ---

    fun setBackupFolder(folder: Folder?) {
        // A null folder is the local device entry, and the path the handler reports becomes the
        // export target.
        if (folder == null) {
            fileHandler.observeDriveFile(object : MessageListener {
                override fun onMessage(path: String) {
                    exportBackupTo(path, backupCallback)
                }
            })
        } else if (isMediaFolder(folder)) {
            // Folders that match none of the three checks fall through every branch, so nothing
            // happens for them.
            backupFolder(folder, backupCallback)
        } else if (isTypeTwo(folder) || isTypeTwelve(folder)) {
            backupToWebDav(folder, backupCallback)
        }
    }

    private fun backupToWebDav(folder: Folder, callback: BackupCallback) {
        scope.launch {
            try {
                // The provider is chosen by folder type. The engine must be a DriveEngine2 and the
                // refreshed token a Folder, otherwise the cast throws and onError reports it.
                val provider = DriveFactoryRegistry.getFactory(folder.type)
                val drive = provider.createDriveEngine(folder)!! as DriveEngine2
                val accessToken = drive.refreshTokenIfExpired() as Folder
                val root = drive.getRootFolder()
                // The refreshed folder's tokenJson is decoded as a WebDAVToken, which becomes the
                // drive argument of backupFolder.
                val webDAVToken = Json.decodeFromString<WebDAVToken>(accessToken.tokenJson)
                // The root id comes from getRootFolder through rootId. For example, a DriveData
                // with fileId "abc" gives "abc" and a null fileId gives an empty string; parent is
                // always null here.
                backupFolder(folder, webDAVToken, rootId(root), null, callback)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    fun onRestoreFolderSelected(folder: Folder?) {
        if (folder == null) {
            // This is the local restore: the path the handler reports is read by restoreFromFile,
            // which then deletes that file.
            fileHandler.observeAndCopyDriveFile(object : MessageListener {
                override fun onMessage(path: String) {
                    restoreFromFile(path)
                }
            })
        } else if (isMediaFolder(folder)) {
            scope.launch {
                try {
                    val provider = DriveFactoryRegistry.getFactory(folder.type)
                    val drive = provider.createDriveEngine(folder)!! as DriveEngine2
                    val accessToken = drive.refreshTokenIfExpired() as Folder
                    // Media folders keep an Auth2Token in tokenJson; if it does not decode as one,
                    // the error is shown as a format error.
                    val token = Json.decodeFromString<Auth2Token>(accessToken.tokenJson)
                    withContext(Dispatchers.Main) {
                        // The handle is kept so cancelSubscription can stop the picker.
                        DriveBackupTask.run(this@BackupManager2, folder, token, accessToken, provider)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
                    }
                }
            }
        } else if (isTypeTwo(folder) || isTypeTwelve(folder)) {
            scope.launch {
                try {
                    val provider = DriveFactoryRegistry.getFactory(folder.type)
                    val drive = provider.createDriveEngine(folder)!! as DriveEngine2
                    val accessToken = drive.refreshTokenIfExpired() as Folder
                    val token = Json.decodeFromString<WebDAVToken>(accessToken.tokenJson)
                    withContext(Dispatchers.Main) {
                        // The same steps as the media branch, except that the token is a
                        // WebDAVToken and WebDavBackupTask opens the picker.
                        WebDavBackupTask.run(this@BackupManager2, folder, token, accessToken, provider)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
                    }
                }
            }
        }
    }

    // --- Restore ---

    fun restoreFromFile(path: String) {
        scope.launch {
            try {
                // use closes the reader on every path, the early return@launch exits included.
                FileSystem.SYSTEM.source(path.toPath()).buffer().use { reader ->
                    val header = reader.readUtf8Line()
                    // A missing or empty first line means the file is not a backup. Here and on
                    // every later rejection the file is deleted and an error is shown.
                    if (header.isNullOrEmpty()) {
                        FileSystem.SYSTEM.delete(path.toPath())
                        MessageUtils.showMessage(getString(Res.string.file_format_error))
                        return@launch
                    }
                    val headerSplit = header.split("=")
                    // The header must split into exactly "header" and "pbak": header=pbak passes,
                    // while header=pbak=x has three parts and fails.
                    if (headerSplit.size != 2 || headerSplit[0] != "header" || headerSplit[1] != "pbak") {
                        FileSystem.SYSTEM.delete(path.toPath())
                        MessageUtils.showMessage(getString(Res.string.file_format_error))
                        return@launch
                    }

                    val version = reader.readUtf8Line()
                    if (version.isNullOrEmpty()) {
                        FileSystem.SYSTEM.delete(path.toPath())
                        MessageUtils.showMessage(getString(Res.string.file_format_error))
                        return@launch
                    }
                    val versionSplit = version.split("=")
                    // Only the key is checked here; the value picks the parser below.
                    if (versionSplit.size != 2 || versionSplit[0] != "version") {
                        FileSystem.SYSTEM.delete(path.toPath())
                        MessageUtils.showMessage(getString(Res.string.file_format_error))
                        return@launch
                    }

                    // Versions 1 and 2 are parsed. Any other value, for example version=3, gets
                    // the file deleted and a version error shown and logged.
                    val (playlistList, songList) = when (versionSplit[1]) {
                        "1" -> parseV1(reader)
                        "2" -> parseV2(reader)
                        else -> {
                            FileSystem.SYSTEM.delete(path.toPath())
                            MessageUtils.showMessage(getString(Res.string.file_version_error))
                            Logger2.log(TAG, "readStoreFile: version error ${versionSplit[1]}", true)
                            return@launch
                        }
                    }

                    // Nothing is written when no block reached its end tag, even if song lines
                    // were read.
                    if (playlistList.isNotEmpty()) {
                        // Playlists are written before their tracks; the tracks carry the playlist
                        // ids read from the file.
                        albumStore.updatePlaylists(ArrayList(playlistList))
                        albumStore.insertTracks(songList)
                    }
                    // The file is deleted after a restore as well as after a rejection.
                    FileSystem.SYSTEM.delete(path.toPath())
                    // The playlist screens reload (they showed the lists of before), then the
                    // restored count is shown.
                    withContext(Dispatchers.Main, LogPlaylistAdd(playlistList))
                }
            } catch (e: Exception) {
                // Any read, parse or store error is shown with its message; on this path the file
                // is not deleted.
                withContext(Dispatchers.Main) {
                    MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
                }
            }
        }
    }

    /**
     * Downloads a backup from a drive folder into the cache under the drive file's name, then
     * hands it to restoreFromFile, which deletes the download once it has read it.
     */
    fun restoreFromDriveFile(
        path: String,
        file: SimpleDriveFile,
        folder: Folder,
        provider: DriveProvider,
    ) {
        Logger2.log(TAG, "readStoreUrl: $path", true)
        scope.launch {
            try {
                val tmpPlaylistPath = AppPaths.cacheDirectory() + "/" + file.fileName
                val cacheDirPath = (AppPaths.cacheDirectory() + "/").toPath(normalize = true)
                // The name comes from the drive, so the normalized path must stay below the cache
                // directory; a name such as ../x resolves outside it and is refused before any
                // request is made.
                if (!isInsideDirectory(cacheDirPath, tmpPlaylistPath.toPath(normalize = true))) {
                    throw IllegalArgumentException("invalid file name: ${file.fileName}")
                }
                // A failure to get the request info throws from getOrThrow and is shown as a
                // format error.
                val request = provider.getRequestInfo(folder, path).getOrThrow()
                // The body is read whole into memory inside execute, while the response is still
                // open, on the long-timeout client.
                val success = NetworkClients.longTimeoutClient.prepareRequest {
                    applyRequest(request as UploadRequest, folder)
                }.execute { response ->
                    try {
                        // A failed body read or file write returns false instead of throwing, so
                        // it is only logged and no message is shown.
                        val bytes = response.body<ByteArray>()
                        FileSystem.SYSTEM.write(tmpPlaylistPath.toPath()) {
                            write(bytes)
                        }
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
                if (success) {
                    // restoreFromFile launches its own coroutine, so this one ends without waiting
                    // for it.
                    restoreFromFile(tmpPlaylistPath)
                } else {
                    Logger2.log(TAG, "readStoreUrl: $path, read file failed", true)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
                }
            }
        }
    }

    /**
     * Returns true only when child has the same root as base, has more segments than base, starts
     * with all of base's segments and has no ".." after them. For example, with base /c, the child
     * /c/a.pbak gives true and /c itself gives false.
     */
    private fun isInsideDirectory(base: Path, child: Path): Boolean {
        val baseSegments = base.segments
        val childSegments = child.segments
        return child.root == base.root &&
                childSegments.size > baseSegments.size &&
                childSegments.subList(0, baseSegments.size) == baseSegments &&
                childSegments.subList(baseSegments.size, childSegments.size).none { it == ".." }
    }

    // --- Restore Parsing ---

    private fun parseV1(reader: BufferedSource): Pair<MutableList<PlaylistEntity>, MutableList<SongEntity>> {
        // Version 1 stores one playlist line of two parts joined by "||", then one number per song
        // line. For example, 7||Road builds a playlist from 7 and Road, stamped with the current
        // time and given a SortKeys key of Road; later lines build songs tied to that playlist's
        // playListId.
        val playlistList = mutableListOf<PlaylistEntity>()
        var playlist: PlaylistEntity? = null
        val songList = mutableListOf<SongEntity>()

        var line = reader.readUtf8Line()
        // Reading stops at the end of the file or at the first empty line.
        while (!line.isNullOrEmpty()) {
            when (line) {
                FILE_START_TAG -> {
                    val content = reader.readUtf8Line()
                    // A start tag with nothing after it ends parsing, and the blocks already
                    // closed are kept.
                    if (content.isNullOrEmpty()) break
                    val split = content.split(FILE_SPLIT_TAG)
                    playlist = PlaylistEntity(
                        split[0].toLong(),
                        split[1],
                        "",
                        0L,
                        Clock.System.now().toEpochMilliseconds(),
                        SortKeys.nameLetter(split[1]),
                        null,
                    )
                }
                FILE_END_TAG -> {
                    // Only an end tag adds the playlist, so a block without one contributes its
                    // songs but not the playlist itself.
                    playlistList.add(playlist!!)
                }
                else -> {
                    songList.add(SongEntity(0L, playlist!!.playListId, line.toLong(), "", 0L))
                }
            }
            line = reader.readUtf8Line()
        }
        return Pair(playlistList, songList)
    }

    private fun parseV2(reader: BufferedSource): Pair<MutableList<PlaylistEntity>, MutableList<SongEntity>> {
        val playlistList = mutableListOf<PlaylistEntity>()
        var playlist: PlaylistEntity? = null
        val songList = mutableListOf<SongEntity>()

        var line = reader.readUtf8Line()
        while (!line.isNullOrEmpty()) {
            when (line) {
                FILE_START_TAG -> {
                    val content = reader.readUtf8Line()
                    if (content.isNullOrEmpty()) break
                    // The playlist line is the JSON that writePlaylistBackup wrote, decoded as it
                    // is, so its ids are restored unchanged.
                    playlist = NetworkClients.json.decodeFromString<PlaylistEntity?>(content)
                }
                FILE_END_TAG -> {
                    playlistList.add(playlist!!)
                }
                else -> {
                    // Every other non-empty line is one song's JSON; the songs of all blocks are
                    // collected into one list.
                    songList.add(NetworkClients.json.decodeFromString<SongEntity>(line))
                }
            }
            line = reader.readUtf8Line()
        }
        return Pair(playlistList, songList)
    }
}
