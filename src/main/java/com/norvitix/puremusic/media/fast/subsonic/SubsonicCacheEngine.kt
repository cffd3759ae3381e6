/*
 * Speeds up a Subsonic scan by reading library pages from a prepared cache database instead of the
 * server. scan looks up the server's base URL in a JSON map from server config. If the URL has an
 * entry, scan downloads the zipped database into a per-server cache folder, extracts it and opens
 * it into the database field. While the inherited scan runs, the three search overrides and
 * pageSize use that database. Otherwise they defer to the parent. The field is shared state that
 * lives only for one scan, and the finally block closes it, clears it and deletes the extracted
 * file.
 */
package com.norvitix.puremusic.media.fast.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.SubsonicAlbum
import com.norvitix.puremusic.drive.model.SubsonicArtist
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.media.util.ZipExtractor
import com.norvitix.puremusic.repository.DatabaseOpener
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.ServerConfigManager
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.md5
import kotlin.time.Clock
import kotlinx.serialization.json.Json

open class SubsonicCacheEngine(
    private val client: HttpClient,
    folder: Folder
) : SubsonicEngine(client, folder) {

    /**
     * Non-null only from a successful open inside scan until that scan's finally block, and every
     * search override checks it on each call.
     */
    private var database: SubsonicCacheDatabase? = null

    /**
     * Local database pages are requested 1000 rows at a time; without a cache the parent's page
     * size applies.
     */
    final override val pageSize: Int
        get() = if (database != null) {
            1000
        } else {
            super.pageSize
        }

    final override suspend fun scan(
            reporter: ScanReporter,
            sink: ScanSink,
            first: Long,
            last: Long,
            currentUserId: String?
        ): Result<Unit> {
        val currentUrl = baseUrl
        // The setting is a JSON object from server base URL to cache archive URL; a blank setting,
        // or no entry for this server, leaves dbUrl null and the scan goes straight to the server.
        val str = ServerConfigManager.getString2("subsonic_cache_url_map", "")
        val dbUrl =  if (str.isNotBlank()) {
            Json.decodeFromString<Map<String, String>>(str)[currentUrl]
        } else {
            null
        }
        var localFile: LocalFile? = null
        var startTime3 = 0L
        if (dbUrl != null) {
            startTime3 = Clock.System.now().toEpochMilliseconds()
            // The folder name is the MD5 hex of the base URL's bytes, so each server gets its own
            // folder and a fixed db.zip name does not clash across servers.
            localFile = LocalFile(
                "${AppPaths.cacheDirectory()}/cache_db/${currentUrl.toByteArray().md5().hex}/db.zip"
            )
            if (!localFile.parent!!.exists()) {
                localFile.parent?.createDirectories()
            }
            val databasePath = downloadDatabase(dbUrl, localFile, reporter)
            val endTime3 = Clock.System.now().toEpochMilliseconds()
            // databasePath points at the extracted main.db, so localFile is switched to it and the
            // finally block deletes the database rather than the archive, which downloadDatabase
            // has already removed.
            database = DatabaseOpener.openSubsonicCacheDatabase(databasePath)
            localFile = LocalFile(databasePath)
            Logger2.log("CacheSubsonicEngine", "down load cost ${endTime3 - startTime3} databasePath $databasePath")
        }
        val startTime2 = Clock.System.now().toEpochMilliseconds()
        // try/finally runs the cleanup whether the inherited scan returns or throws, and the
        // parent's Result is passed through unchanged.
        val result = try {
            super.scan(reporter, sink, first, last, currentUserId)
        } finally {
            // The field is reset to null here, so searches after the scan go back to the server.
            database?.close()
            database = null
            localFile?.delete()
        }
        val endTime2 = Clock.System.now().toEpochMilliseconds()
        Logger2.log("CacheSubsonicEngine", "getMediaInfoV2 cost ${endTime2 - startTime2}")
        return result
    }

    final override suspend fun searchSongs(startId: Long, count: Int): List<SubsonicSong> {
        val db = this.database
        return if (db != null) {
            // startId and count are passed straight to the DAO, and each row is copied field by
            // field, with isDir becoming dir.
            db.songDao.getSongs(startId, count).map {
                SubsonicSong(
                    id = it.id,
                    title = it.title,
                    artist = it.artist,
                    album = it.album,
                    duration = it.duration,
                    track = it.track,
                    size = it.size,
                    suffix = it.suffix,
                    contentType = it.contentType,
                    samplingRate = it.samplingRate,
                    dir = it.isDir,
                    path = it.path,
                    albumId = it.albumId,
                    artistId = it.artistId,
                    created = it.created,
                    bitRate = it.bitRate,
                    discNumber = it.discNumber
                )
            }
        } else {
            super.searchSongs(startId, count)
        }
    }

    final override suspend fun searchAlbums(startId: Long, count: Int): List<SubsonicAlbum> {
        val db = this.database
        return if (db != null) {
            // Same paging and field-by-field copy as searchSongs, for album rows.
            db.albumDao.getAlbums(startId, count).map {
                SubsonicAlbum(
                    id = it.id,
                    name = it.name,
                    artist = it.artist,
                    songCount = it.songCount,
                    duration = it.duration,
                    playCount = it.playCount,
                    created = it.created,
                    artistId = it.artistId,
                    coverArt = it.coverArt
                )
            }
        } else {
            super.searchAlbums(startId, count)
        }
    }

    final override suspend fun searchArtists(startId: Long, count: Int): List<SubsonicArtist> {
        val db = this.database
        return if (db != null) {
            // Same paging and field-by-field copy as searchSongs, for artist rows.
            db.artistDao.getArtists(startId, count).map {
                SubsonicArtist(
                    id = it.id,
                    name = it.name,
                    coverArt = it.coverArt,
                    albumCount = it.albumCount,
                    artistImageUrl = it.artistImageUrl
                )
            }
        } else {
            super.searchArtists(startId, count)
        }
    }

    // Downloads the zipped cache database, unpacks it next to the archive and returns the database path.
    private suspend fun downloadDatabase(url: String, target: LocalFile, reporter: ScanReporter): String {
        // The GET response is handled by DownloadLambda, which gets the archive target and the
        // reporter.
        client.prepareGet(url).execute(DownloadLambda(target, reporter))
        // The archive must contain a file named main.db at its top level; the path is built before
        // extraction and is not checked afterwards.
        val databasePath = "${target.parent!!.path}/main.db"
        ZipExtractor.extractZip(target.getPath2(), target.parent!!.getOkioPath())
        // Only the extracted database stays on disk after this step.
        target.delete()

        return databasePath
    }
}
