/*
 * Chooses how a folder is scanned from its type and sends the songs found into the database
 * through a single sink, then posts a songs update. Errors from any branch are caught in one
 * runCatching and passed to the reporter, so a failed scan comes back as a failed Result rather
 * than an exception.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DatabaseScanSink
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.media.compose.drivescan.DriveFolderScanner
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.util.MediaLibraryLoader
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Runs one folder's sync into the library database: a local folder (types 1 and 14) is read from
 * disk by [MediaLibraryLoader], a drive that only lists files (WebDAV, Alist, the cloud drives) is
 * listed and parsed by [DriveFolderScanner], and a media server (Subsonic, Navidrome, Emby,
 * Jellyfin, Plex) scans its library through its own engine. Everything found goes through
 * [DatabaseScanSink]; progress and messages go to the given reporter.
 */
object FolderSync {

    /**
     * A failure is passed to the reporter as a message and returned, so the caller's dialog or
     * background callback still gets its onFinished.
     */
    suspend fun scanFolder(folder: Folder, reporter: ScanReporter): Result<Unit> {
        // One sink, bound to the folder's id, takes the songs of whichever branch runs.
        val sink = DatabaseScanSink(folder.id, DatabaseHolder.database())
        val result = runCatching {
            if (isTypeOne(folder) || isTypeFourteen(folder)) {
                // The folder's path is kept in its extra json as "filePath"; an empty extra means
                // the root, as when the folder is opened.
                val path = if (folder.extJson.isEmpty()) "/"
                else Json.parseToJsonElement(folder.extJson).jsonObject["filePath"]?.jsonPrimitive?.content ?: ""
                // getOrThrow turns a failed save into a failure of the whole runCatching.
                sink.saveSong(MediaLibraryLoader.scanFolder(path, folder, reporter)).getOrThrow()
                // Local folders stop here and never create a drive engine.
                return@runCatching
            }
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            // The engine's type picks the branch: a DriveEngine2 is listed through
            // DriveFolderScanner, and any other engine scans into the sink by itself.
            if (engine is DriveEngine2) {
                // File-listing drives do not scan by themselves (their scan throws): the files are
                // listed and turned into songs here.
                val scanned = DriveFolderScanner.scanFolder(folder, null, reporter, MusicRepository.getInstance().recordStore)
                sink.saveSong(scanned).getOrThrow()
            } else {
                engine.scan(reporter, sink, 0L, 0L, null).getOrThrow()
            }
        }
        // The reporter gets the exception's message, or its toString when the message is null.
        result.exceptionOrNull()?.let { reporter.onMessage(it.message ?: it.toString()) }
        // The song lists reload, as after any other change of the library's songs.
        EventBus.post("EVENT_SONGS_UPDATE")
        // The update event is posted after failed scans too, and the returned result still carries
        // the failure.
        return result
    }

    /** Writes the excluded flag of the folder [id] (nothing when no such folder is stored). */
    suspend fun setExcludedById(id: Long, excluded: Boolean) {
        val folder = DriveHolder.drive.getFolder(id) ?: return
        // Only tokenInvalid changes; this is the column FolderFields calls excluded.
        DriveHolder.drive.setFolderExcluded(folder.copy(tokenInvalid = excluded))
    }
}
