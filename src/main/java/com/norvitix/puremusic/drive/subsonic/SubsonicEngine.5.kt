package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.PlayListsResponse
import com.norvitix.puremusic.drive.model.StarResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

open class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder,
    private val token: WebDAVToken,
    private val baseUrl: String,
) : DriveApi {
    companion object {
        private const val TAG = "SubsonicEngine"
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun syncStarred(sink: ScanSink) {
        // Starts from a wrapper with every list empty; only the playlist and song lists are filled
        // in through copy, so the sink receives no other media from this call.
        val mediaInfo = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )

        val url = "$baseUrl/rest/getStarred2?" + SubsonicSigner.buildAuthQuery(token)
        val resp = client.prepareGet(url).execute()
        // Any non-2xx status aborts the sync with the status code rather than parsing an error
        // body.
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val ss = resp.body<StarResponse>()
        val songs = ss.subsonicResponse?.starred?.songs
        if (!songs.isNullOrEmpty()) {
            Logger2.log(TAG, "sync star ${songs.size}")

            val playlists = mutableListOf<PlaylistEntity>()
            val songs2 = mutableListOf<SongEntity>()

            // Starred songs are kept in a fixed playlist with id -1000.
            playlists.add(
                PlaylistEntity(
                    id = -1000L,
                    name = StringResources.resolveString(Res.string.favorites),
                    sourceId = "",
                    folderId = folder.id,
                    addedAt = Clock.System.now().toEpochMilliseconds(),
                    sortKey = "F",
                    coverArt = null
                )
            )

            for (song in songs) {
                // Song rows use id 0 and point at the fixed -1000 playlist; songId comes from
                // getSongId so starred entries match songs stored elsewhere.
                songs2.add(
                    SongEntity(
                        id = 0L,
                        playlistId = -1000L,
                        songId = getSongId(song),
                        folderId = folder.id,
                        title = song.title,
                    )
                )
            }

            // Everything is written in a single save, so the favorites playlist and its songs land
            // together; with no starred songs nothing is saved at all.
            sink.saveSong(mediaInfo.copy(playlistEntities = playlists, songEntities = songs2))
        }
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun syncPlaylists(sink: ScanSink) {
        val mediaInfo = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
        val url = "$baseUrl/rest/getPlaylists?" + SubsonicSigner.buildAuthQuery(token)

        val resp = client.prepareGet(url).execute()
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val ss = resp.body<PlayListsResponse>()
        val playlists = ss.subsonicResponse?.playLists?.playlists
        if (!playlists.isNullOrEmpty()) {
            val playlists2 = mutableListOf<PlaylistEntity>()
            val songs2 = mutableListOf<SongEntity>()
            for (playlist in playlists) {
                val playlistHashId = HashIdGenerator.buildHashId(baseUrl, folder.index, playlist.sourceId)
                // Playlist rows get a stable id hashed from the server URL, folder index and
                // remote playlist id, so the same remote playlist maps to the same row on every
                // sync; songs below reference this id.
                val created = playlist.created?.let { dateStr ->
                    try {
                        // An unparsable created timestamp falls back to 0 instead of failing the
                        // whole sync; a missing one also yields 0.
                        Instant.parse(dateStr).toEpochMilliseconds()
                    } catch (_: Exception) {
                        0
                    }
                } ?: 0L
                playlists2.add(
                    PlaylistEntity(
                        id = playlistHashId,
                        name = playlist.name,
                        sourceId = playlist.sourceId,
                        folderId = folder.id,
                        addedAt = created,
                        sortKey = SortKeys.nameLetter(playlist.name),
                        coverArt = null
                    )
                )
                // One extra request per playlist fetches its songs; a null result still keeps the
                // playlist row, just with no songs.
                val remoteSongs = getPlaylist(playlist.sourceId)
                if (remoteSongs != null) {
                    for (song in remoteSongs) {
                        songs2.add(
                            SongEntity(
                                id = 0L,
                                playlistId = playlistHashId,
                                songId = getSongId(song),
                                folderId = folder.id,
                                title = song.title,
                            )
                        )
                    }
                }

            }

            // All playlists and their songs are saved in one call after every playlist has been
            // fetched; a failure partway through saves none of them.
            sink.saveSong(mediaInfo.copy(playlistEntities = playlists2, songEntities = songs2))
        }
    }

}
