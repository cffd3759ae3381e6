/*
 * A DriveProvider for folders on the device: createFolder turns a picked path into a Folder
 * record, the engine made for that record scans the path through MediaLibraryLoader and saves what
 * it finds to the sink, and playback requests point straight at the file.
 */
package com.norvitix.puremusic.drive.local

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.DriveFileWatcher
import com.norvitix.puremusic.util.MediaLibraryLoader
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File

/**
 * The local folders (type 1): a folder keeps its path in its extra json as "filePath", its songs
 * are read from disk, and a song's request is its own path.
 */
class LocalDriveProvider : DriveProvider {
    override val type: Int = 1
    override val isRestoreSyncTask: Boolean = false
    override val title: String = "Local"
    override val isSupportQRLogin: Boolean = false

    override fun createDriveEngine(folder: Folder): DriveEngine = object : DriveEngine {
        // Only the first path parsed from the folder is scanned, and "/" is used when none parses;
        // the result of saveSong is what scan returns.
        override suspend fun scan(scanReporter: ScanReporter, scanSink: ScanSink, startTime: Long, endTime: Long, extra: String?): Result<Unit> =
            scanSink.saveSong(MediaLibraryLoader.scanFolder(DriveEngine2.parseFilePathList(folder).firstOrNull() ?: "/", folder, scanReporter))
    }

    /**
     * any must be a RootComponent; anything else throws ClassCastException.
     */
    override fun onAddClick(any: Any) = DriveFileWatcher().subscribe(any as RootComponent)

    override suspend fun createFolder(any: Any, oldFolder: Folder?, params: HashMap<String, String>, isOnline: Boolean): Result<Folder> {
        val path = params["filePath"] ?: return Result.failure(IllegalArgumentException("filePath"))
        val now = System.currentTimeMillis()
        // Editing keeps the old id, while a new folder takes the current time; the name is the
        // last path part, so "/sdcard/Music" gives "Music", and "/" keeps "/" because its file
        // name is empty.
        return Result.success(Folder(oldFolder?.id ?: now, type, now, File(path).name.ifEmpty { path }, "", "", "",
            buildJsonObject { put("filePath", path) }.toString(), false, false, false))
    }

    // Local files are read where they are: nothing to cache or tag first.
    override suspend fun getReadMetadataFlag(song: Song): Any? = 0

    /**
     * No headers are needed; the name comes from the path, so "/sdcard/a.mp3" gives "a.mp3".
     */
    override suspend fun getRequestInfo(folder: Folder, url: String): Result<Any> =
        Result.success(UploadRequest(url, emptyMap(), File(url).name))
}
