package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.StarrableDriveApi
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * The cast fails with ClassCastException if the api is not a StarrableDriveApi.
 */
internal class StarSongJob(
    private val enabled: Boolean,
    private val api: DriveApi,
    private val songPath: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When enabled, getFile is called for the song path; otherwise the file is deleted.
        val result = if (enabled) {
            api.getFile(songPath)
        } else {
            api.deleteFile(songPath)
        }
        // Failures are only logged, never rethrown, so the caller is not told the star action
        // failed.
        result.exceptionOrNull()?.let {
            Logger2.log(
                "PlayManager",
                "star song error, ${it.message}",
                true
            )
        }
    }
}
