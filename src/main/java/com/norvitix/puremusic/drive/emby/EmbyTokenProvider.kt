/*
 * Lets the Emby media service get the server's base URL, a prepared session token and the
 * authorization header built from that token.
 */
package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.drive.model.WebDAVToken

/**
 * What the Emby media service needs from a logged-in server session: the server's base URL, a
 * session token (user id and access token, logging in when there is none yet) and the
 * authorization header for that token. [EmbyEngine] is the implementation.
 */
interface EmbyTokenProvider {
    suspend fun prepare(): WebDAVToken

    val baseUrl: String

    fun buildAuthHeader(token: WebDAVToken): String
}
