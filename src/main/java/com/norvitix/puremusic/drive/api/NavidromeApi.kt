/*
 * Sends Subsonic scrobble calls to a Navidrome server. Both public methods share report, which
 * logs in for the server, builds the signed scrobble URL and issues a GET. The submission flag
 * separates a finished play (true) from a now-playing notice (false).
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.request.get

/**
 * Play reports to a Navidrome server: the Subsonic scrobble endpoint of the folder's server,
 * signed with the credentials of the session that [NavidromeMediaService.login] keeps per server.
 */
class NavidromeApi(private val httpClient: HttpClient) {

    /** Records a finished play of songId at time (epoch milliseconds). */
    suspend fun scrobble(serverId: Long, songId: String, time: Long): Result<Unit> =
        report(serverId, songId, time, true)

    /** Tells the server that songId started playing at time (epoch milliseconds). */
    suspend fun reportNowPlaying(serverId: Long, songId: String, time: Long): Result<Unit> =
        report(serverId, songId, time, false)

    /**
     * Every failure comes back as a failed Result, including a missing session, a status outside
     * 200..299 and any thrown Exception, so no Exception reaches the caller.
     */
    private suspend fun report(serverId: Long, songId: String, time: Long, submission: Boolean): Result<Unit> {
        return try {
            val session = NavidromeMediaService.login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // time goes into the query as given, in epoch milliseconds, and the signer's auth
            // query is appended last.
            val url = "${session.url}/rest/scrobble?id=$songId&time=$time&submission=$submission&" +
                    SubsonicSigner.buildAuthQuery(session.webDAVToken)
            val response = httpClient.get(url)
            // Only 200..299 passes, so a redirect status also counts as a failure, carrying its
            // code in DriveHttpException.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
