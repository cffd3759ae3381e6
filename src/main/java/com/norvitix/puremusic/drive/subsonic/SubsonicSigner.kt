package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.md5
import kotlin.time.Clock

object SubsonicSigner {
    // Subsonic token auth: t = md5(password + salt), with the current time as salt.
    @JvmStatic
    fun buildAuthQuery(token: WebDAVToken): String {
        // A millisecond timestamp as salt gives each call a fresh token, e.g. salt 1700000000000
        // gives t = md5(password + "1700000000000").
        val salt = Clock.System.now().toEpochMilliseconds()
        val tokenStr = "${token.pwd}$salt".toByteArray().md5().hex
        // Username and password are inserted without URL encoding, so reserved characters in the
        // username reach the query unescaped.
        return "u=${token.username}&s=$salt&t=$tokenStr&v=1.16.1&c=PureMusic&f=json"
    }
}
