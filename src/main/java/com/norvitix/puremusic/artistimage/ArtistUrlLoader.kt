/*
 * Maps an artist to an image URL string for Coil, resolving it with runBlocking because map cannot
 * suspend. Subclasses supply fetchUrl, which turns a cached thumbnail name into a URL. A cached
 * entry, keyed by artist name and the hidden flag of the artist's folder, comes first. Otherwise a
 * cover-API query URL is built when settings allow, and null is returned when nothing applies.
 */
package com.norvitix.puremusic.artistimage

import coil3.map.Mapper
import coil3.request.Options
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.model.ArtistWrapper
import kotlinx.coroutines.runBlocking
import java.net.URLEncoder

abstract class ArtistUrlLoader: Mapper<ArtistWrapper, String> {
    
    abstract suspend fun fetchUrl(name: String?): String?

    override fun map(data: ArtistWrapper, options: Options): String? {
        val song = data
        val artistName = song.artist.name
        val artist = song.artist

        return runBlocking {
            val folder = DriveHolder.drive.getFolder(song.artistId)
            // A missing folder counts as not hidden.
            val hidden = folder?.isHide == true
            // Use the cached entry when present, otherwise fall back to the cover API if enabled
            if (MediaCaches.thumbCache.hasValue(artistName, hidden)) {
                // The assertion relies on hasValue having just reported an entry for the same name
                // and flag.
                val name = MediaCaches.thumbCache.find(artistName, hidden)!!
                return@runBlocking fetchUrl(name)
            } else {
                val lyricsApiTypeAlt = AppSettings.getLyricsApiTypeAlt()
                val coverApiUrl = AppSettings.coverApiUrl
                if (AppSettings.openCoverForArtist && lyricsApiTypeAlt == 2 && coverApiUrl.isNotEmpty() && artist.name != "unknown" && artist.name != "Various Artists") {
                    return@runBlocking  "$coverApiUrl?artist=${URLEncoder.encode("${artist.name}", "UTF-8")}&sourceType=api"
                }
                return@runBlocking null
            }
        }
    }
}
