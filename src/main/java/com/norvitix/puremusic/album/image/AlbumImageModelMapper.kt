/*
 * Resolves a ShowAlbum into an image model for Coil by trying sources in a fixed order: the album
 * URL cache, the in-memory song cache, the artist cache, and then a remote cover API. The first
 * source holding the album id decides the result. A later source is not consulted even when an
 * earlier one yields nothing usable. The remote step runs only when cover lookup is enabled and
 * the settings select API type 2. It either builds a query URL or calls a JSON endpoint and takes
 * the first non-empty cover.
 */
package com.norvitix.puremusic.album.image

import coil3.map.Mapper
import coil3.request.Options
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.AppVersionUtil
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.media.util.LyricUtilV2.LyricApiResponse
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import java.net.URLEncoder

/**
 * Subclasses supply only fetchUrl. The lookup order in map is final.
 */
abstract class AlbumImageModelMapper : Mapper<ShowAlbum, Any> {

    /**
     * Read once per instance and used only to gate log output.
     */
    val debug = AppVersionUtil.isPreRelease()

    /**
     * The result is cast to String? in map, so an override must return a String or null.
     */
    abstract fun fetchUrl(url: String?): Any?

    final override fun map(model: ShowAlbum, callback: Options): Any? {
        val album = model.album
        val albumIdStr = album.id.toString()
        // runBlocking parks the calling thread until every lookup and the network request finish,
        // so map() must not run on a thread that cannot block.
        return runBlocking {
            val folder = DriveHolder.getDrive().getFolder(model.folderId)
            // Is false when the folder is not found, so a missing folder is treated like a visible
            // one in every cache lookup.
            val isFolderMetaInfo = folder?.isHide == true
            if (MediaCaches.albumCache.hasValue(albumIdStr, isFolderMetaInfo)) {
                val urlLink = MediaCaches.albumCache.find(albumIdStr, isFolderMetaInfo)
                val url = fetchUrl(urlLink) as String?
                if (debug) {
                    Logger2.log("AlbumImageModelMapper", "get album image from folderAlbumUrlImageUtil ${album.albumName}" + " " + url)
                }
                return@runBlocking url
            } else if (MediaCaches.memoryCache.exists(albumIdStr)) {
                val cacheSong = MediaCaches.memoryCache.readId(albumIdStr)
                if (cacheSong != null) {
                    // The hidden-folder flag is passed through, so the same cached entry can load
                    // differently for hidden folders.
                    val albumMeta = RandomSongsHelper.loadSong(cacheSong, isFolderMetaInfo)
                    val song = albumMeta?.let { SongInfoBuilder.buildSongInfo(albumMeta) }
                    // Rejects a cached song whose albumId differs from this album, so a stale or
                    // colliding id entry does not show another album's art.
                    if (song != null && song.song.albumId == album.id) {
                        if (debug) {
                            Logger2.log("AlbumImageModelMapper", "get album image from albumMetaImageUtil v2 ${album.albumName}", true)
                        }
                        return@runBlocking song
                    }
                }
                // Reached when the id is cached but no matching song loads. It returns an empty
                // string rather than falling through to the network.
                return@runBlocking ""
            } else if (MediaCaches.artistCache.hasValue(albumIdStr, isFolderMetaInfo)) {
                if (debug) {
                    Logger2.log("AlbumImageModelMapper", "get album image from serverDriveMetaInfoAlbumUrlImageUtil ${album.albumName}", true)
                }
                // This value is returned as stored, without passing through fetchUrl.
                return@runBlocking MediaCaches.artistCache.find(albumIdStr, isFolderMetaInfo)
            }

            // 从网络加载
            val coverApiType = AppSettings.getLyricsApiTypeAlt()
            val coverApiUrl = AppSettings.coverApiUrl
            if (!AppSettings.openCoverForAlbum) {
                return@runBlocking null
            } else if (coverApiType != 2 || coverApiUrl.isEmpty() || album.albumName == "unknown") {
                if (debug) {
                    Logger2.log(
                        "AlbumImageModelMapper",
                        "get album image from server api ignore albumId=" + albumIdStr +
                                " albumName=" + album.albumName + " coverApiType:" + coverApiType + " coverApiUrl:" + coverApiUrl + " ",
                        true
                    )
                }
                return@runBlocking null
            }

            val artistItem = model.artists?.firstOrNull()
            // URLs without "jsonapi" are returned as a query URL for the caller to load. The album
            // and artist names are URL-encoded.
            if (!coverApiUrl.contains("jsonapi")) {
                // For example, album "Blue Sky" with artist "Ann & Co" appends
                // "?album=Blue+Sky&artist=Ann+%26+Co&sourceType=api".
                val url = coverApiUrl +
                        "?album=" + URLEncoder.encode(album.albumName, "UTF-8") +
                        if (artistItem != null) "&artist=${URLEncoder.encode(artistItem.name, "UTF-8")}&sourceType=api" else "&sourceType=api"

                if (debug) {
                    Logger2.log("AlbumImageModelMapper", "get album image from server api $url", true)
                }
                return@runBlocking url
            }

            // Throws if getInstance returns null.
            val response = LyricUtilV2.Companion.getInstance()!!.requestLyricsByAlbum(album.albumName, artistItem?.name, coverApiUrl)

            // Any non-2xx status yields no image instead of parsing the body.
            if (response.status.value !in 200..299) {
                return@runBlocking null
            }
            val results: List<LyricApiResponse> = response.call.body()
            // Results are scanned in response order and the first non-empty cover wins. An empty
            // list gives null.
            for (result in results) {
                if (!result.cover.isNullOrEmpty()) {
                    return@runBlocking result.cover
                }
            }
            return@runBlocking null
        }


    }

    companion object {

    }

}
