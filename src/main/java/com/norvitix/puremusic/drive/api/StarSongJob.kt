/*
 * A coroutine body that calls star or unstar on DriveApi for one path, chosen by enabled. It logs
 * any failure under the PlayManager tag and returns normally either way.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * Stars the song at songPath when enabled, else takes the star away.
 */
internal class StarSongJob(
    private val enabled: Boolean,
    private val api: DriveApi,
    private val songPath: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = if (enabled) {
            api.star(songPath)
        } else {
            api.unstar(songPath)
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
