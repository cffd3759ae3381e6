package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine

open class SubsonicEngine(
    private val baseUrl: String,
    engine: HttpClientEngine,
    private val credential: SubsonicCredential,
) : DriveApi {

    companion object

    private val client: HttpClient = HttpClient(engine)

    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        fromTime: Long,
        toTime: Long,
        folderId: String?
    ) {
        try {
            // One result object is shared by the three sync steps, which all add their counts to
            // it in order.
            val result = ScanResult2(folderAdded = 0, musicAdded = 0, musicUpdated = 0)
            syncSongs(fromTime, toTime, reporter, sink, result)
            syncAlbums(fromTime, toTime, reporter, sink, result)
            syncArtists(fromTime, toTime, reporter, sink, result)
            // The folder, starred and playlist steps are skipped once fromTime exceeds 4 or the scan was cancelled
            if (!(fromTime > 4L || reporter.isCancelled())) {
                sink.createFolder(4L, 0L, null)
                syncStarred(sink)
                syncPlaylists(sink)
            }
            // Reached only when no step threw.
            sink.flush()
        } catch (e: Exception) {
            // The sink is told of the failure before the exception is rethrown, so the caller
            // still sees it and finish below still runs.
            sink.onError(e)
            throw e
        } finally {
            // Runs on success, failure and rethrow alike, so the sink is always finished exactly
            // once per scan.
            sink.finish()
        }
    }

}
