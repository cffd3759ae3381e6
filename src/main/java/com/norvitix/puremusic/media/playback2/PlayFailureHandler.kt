/*
 * Runs after a playback request fails, with the song and the HTTP status it got. Depending on the
 * song's sourceType it either deletes a url cache row keyed by a query parameter of the song's
 * url, or asks the drive engine for a fresh token. The cache row goes through DatabaseHolder's
 * urlCacheDao, and the token through the engine that DriveFactoryRegistry's factory builds for the
 * song's folder. No branch returns a value, and exceptions from these calls propagate to the
 * caller.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.database.DatabaseHolder
import io.ktor.http.Url
import kotlinx.coroutines.CoroutineScope

/**
 * Reacts to a failed request for [song]: for drive types 6, 7 and 17 the cached entry of the
 * file id is removed, for other sources an auth error (401..403) refreshes the drive's token.
 */
internal class PlayFailureHandler(
    private val song: Song,
    private val statusCode: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Any status of 300 or more clears the url cache for types 6, 7 and 17, and those types never
     * refresh a token.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (song.sourceType == 6) {
            if (statusCode >= 300) {
                // Url parses song.url, and the parameter lookup below reads its query.
                val url = Url(song.url)
                // Type 6 keys its cache by the file_id query parameter; a missing or empty value
                // leaves the cache untouched.
                val query = url.parameters["file_id"]
                if (!query.isNullOrEmpty()) {
                    DatabaseHolder.database().urlCacheDao().remove(query)
                }
            }
        } else if (song.sourceType == 7) {
            if (statusCode >= 300) {
                val url = Url(song.url)
                // Type 7 keys its cache by fs_id instead of file_id.
                val query = url.parameters["fs_id"]
                if (!query.isNullOrEmpty()) {
                    DatabaseHolder.database().urlCacheDao().remove(query)
                }
            }
        } else if (song.sourceType == 17) {
            // Type 17 uses the same file_id key as type 6.
            if (statusCode >= 300) {
                val url = Url(song.url)
                val query = url.parameters["file_id"]
                if (!query.isNullOrEmpty()) {
                    DatabaseHolder.database().urlCacheDao().remove(query)
                }
            }
        } else if (statusCode in 401..403) {
            // Only 401, 402 and 403 reach here, and only for types other than 6, 7 and 17; for
            // example, a 404 on another type does nothing.
            val factory = DriveFactoryRegistry.getFactory(song.sourceType)
            // With no folder for the song's sourceId the refresh is skipped.
            val folder = MediaComponents.driveRepository().getFolder(song.sourceId) ?: return
            val de = factory.createDriveEngine(folder)
            // Only engines that are DriveEngine2 can refresh a token.
            if (de is DriveEngine2) de.refreshToken()
        }
    }
}
