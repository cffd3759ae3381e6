/*
 * Looks up lyrics for a song, or yields null when the settings do not allow a lookup. getLyric
 * passes straight to queryLyric. For URLs containing "jsonapi", it fetches a list of responses and
 * returns the first non-empty lrc, or an empty string. Any other URL gets no request: the function
 * returns a query URL string instead.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.LyricUtilV2
import io.ktor.client.call.body
import java.net.URLEncoder

suspend fun getLyric(songDetail: SongDetail): String? {

    return queryLyric(songDetail)
}

private suspend fun queryLyric(songDetail: SongDetail): String? {
    val album = songDetail.album
    val coverApiType = AppSettings.getLyricsApiTypeAlt()
    val coverApiUrl = AppSettings.coverApiUrl
    // Null covers a missing album, the setting turned off, an API type other than 2, a blank URL,
    // or an album named "unknown".
    if (album == null
        || !AppSettings.openCoverForAlbum
        || coverApiType != 2
        || coverApiUrl.isEmpty()
        || album.albumName == "unknown"
    ) {
        return null
    }

    if (coverApiUrl.contains("jsonapi")) {
        val response = LyricUtilV2.getInstance()!!.requestLyricsByTitle(songDetail, coverApiUrl)
        // A non-2xx status gives an empty string, which differs from the null returned when no
        // lookup is done.
        if (response.status.value !in 200..299) {
            return ""
        }
        val results = response.body<List<LyricUtilV2.LyricApiResponse>>()
        if (results.isNotEmpty()) {
            // First entry that carries a non-empty lyric wins
            for (result in results) {
                val lyric = result.lrc
                if (!lyric.isNullOrEmpty()) {
                    return lyric
                }
            }
        }
        // An empty list, or entries whose lrc are all null or empty, also gives an empty string.
        return ""
    }

    // Album "A&B" with no artists gives "<url>?album=A%26B&sourceType=api". When artists exist,
    // only the first one's name is encoded and added.
    return if (songDetail.artists.isEmpty()) "$coverApiUrl?album=${URLEncoder.encode(album.albumName, "UTF-8")}&sourceType=api"
    else "$coverApiUrl?album=${URLEncoder.encode(album.albumName, "UTF-8")}&artist=${URLEncoder.encode(songDetail.artists.first().name, "UTF-8")}&sourceType=api"
}
