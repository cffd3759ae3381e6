/*
 * Builds a song's stream URL from the saved quality settings. For source types 15 and 8, or 10, it
 * appends bitrate and codec parameters and reports the values it used. Otherwise it returns the
 * stored URL with no quality data.
 */
package com.norvitix.puremusic.drive.codec

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.setting.getBitrateValues
import com.norvitix.puremusic.media.compose.feature.setting.getFormatValues
import com.norvitix.puremusic.media.settings2.AppSettings
import java.util.Locale

fun buildPlayUrl(song: Song): SongQualityPlayUrl {
    if (isAudioItem(song)) {
        return SongQualityPlayUrl(song.url, null, null)
    }
    val mobileBitrate = AppSettings.audioMaxBitrateMobile
    val wifiBitrate = AppSettings.audioMaxBitrateWifi
    // The mobile setting on its own only passes this outer check. The Wi-Fi setting must be above
    // 0 before any parameter is added.
    if (wifiBitrate > 0 || mobileBitrate > 0) {
        if (wifiBitrate > 0) {
            val formatIndex = AppSettings.audioSampleFormat
            // A saved format index past the end of the list falls back to the first format.
            val codecIndex = if (formatIndex < getFormatValues().size) formatIndex else 0
            val codec = getFormatValues()[codecIndex]
            val kbps = getBitrateValues()[wifiBitrate]
            if (song.sourceType == 15 || song.sourceType == 8) {
                // A URL that already has the parameter is not extended again and falls through to
                // the unchanged result.
                if (!song.url.contains("maxBitRate")) {
                    val url = song.url + "&maxBitRate=" + kbps + "&format=" + codec
                    return SongQualityPlayUrl(url, kbps, normalizeFormat(codec))
                }
            } else if (song.sourceType == 10) {
                if (!song.url.contains("MaxStreamingBitrate")) {
                    // Here the bitrate is scaled by 1000, so an entry of 320 is sent as 320000,
                    // while the returned bitrate stays 320.
                    val url = song.url + "&MaxStreamingBitrate=" + kbps * 1000 + "&AudioCodec=" + codec
                    return SongQualityPlayUrl(url, kbps, normalizeFormat(codec))
                }
            }
        }
    }
    return SongQualityPlayUrl(song.url, null, null)
}

/**
 * [buildPlayUrl] under the name callers use: PlayUrlBuilder.buildPlayUrl(song).
 */
object PlayUrlBuilder {
    fun buildPlayUrl(song: Song): SongQualityPlayUrl = com.norvitix.puremusic.drive.codec.buildPlayUrl(song)
}

/**
 * The name is lowercased only for matching: opus is reported as ogg, mp3 stays mp3, and any other
 * name, such as "FLAC", comes back unchanged.
 */
private fun normalizeFormat(format: String): String {
    return when (format.lowercase(Locale.ROOT)) {
        "mp3" -> "mp3"
        "opus" -> "ogg"
        else -> format
    }
}
