package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.model.FixedEntitySource
import com.norvitix.puremusic.model.FixedGenres
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.TrackUtils
import kotlin.time.Clock
import kotlin.time.Instant

class SubsonicApi(
    override val folderId: Long,
) : MediaService {

    // Converts a Subsonic song into a song detail for the given server folder.
    private fun songToModel(song: SubsonicSong, s: String, token: WebDAVToken, folder: Folder): SongDetail {
        val songId = MediaItemUtils.hashThreeParts(
            folderPath = s,
            serverAudioId = folder.serverId,
            songOrderInServer = song.id
        )
        // Every stream and cover URL carries the signed auth query from the token, so a URL stays
        // valid only while those credentials do.
        val streamUrl = "$s/rest/stream.view?id=${song.id}&${SubsonicSigner.buildAuthQuery(token)}"

        // A missing created timestamp falls back to the current time, so such a song gets a new
        // date on every conversion; a malformed one makes Instant.parse throw.
        val createdTime = song.created?.let { Instant.parse(it).toEpochMilliseconds() }
            ?: Clock.System.now().toEpochMilliseconds()
        val albumId = TrackUtils.computeIdWithIndex(
            folderPath = s,
            serverAudioId = folder.serverId,
            albumKey = song.albumId ?: "unknown",
        )
        val albumName = song.album ?: "unknown"

        val model = Song(
            id = songId,
            title = song.title,
            trackNumber = song.track,
            year = song.year,
            duration = song.duration * 1000L,
            uri = streamUrl,
            path = PathUtils.withLeadingSlash(
                if (song.path.isNullOrEmpty()) {
                    // With no server path, a name is built from title and suffix; with no suffix
                    // either, the path comes from an empty string.
                    if (song.suffix.isNullOrEmpty()) "" else "${song.title}.${song.suffix}"
                } else {
                    song.path
                }
            ),
            dateModified = createdTime,
            albumId = albumId,
            albumArtistNames = "",
            lastModified = createdTime,
            serverId = folder.serverId,
            serverAudioId = folder.id,
            size = song.size,
            mimeType = "",
            folderId = song.discNumber,
            songOrderInServer = song.id,
            serverParentPath = PathUtils.trimToSegment(
                if (song.path.isNullOrEmpty()) {
                    if (song.suffix.isNullOrEmpty()) "" else "${song.title}.${song.suffix}"
                } else {
                    song.path
                },
                "/",
            ),
        )

        val artists = mutableListOf<ArtistEntity>()
        // An artist is added only when both id and name are present; otherwise the artists list
        // stays empty.
        if (song.artistId != null && !song.artist.isNullOrEmpty()) {
            val artistEntityId = ArtistNameParser.computeIdWithIndex(
                folderPath = s,
                serverAudioId = folder.serverId,
                serverArtistKey = song.artistId,
            )
            artists.add(
                ArtistEntity(
                    id = artistEntityId,
                    name = song.artist,
                    image = "",
                    songOrderInServer = song.artistId,
                )
            )
        }

        // An album entity exists only for songs with an album id, though albumId above is always
        // computed.
        val album = song.albumId?.let {
            AlbumEntity(
                id = albumId,
                year = 0,
                lastModified = 0L,
                name = albumName,
                cover = "",
                songOrderInServer = it,
            )
        }

        // The album cover, using the "al-" prefixed id, wins over the song's own coverArt; with
        // neither, there is no art.
        val albumArt = when {
            song.albumId != null -> "$s/rest/getCoverArt?id=al-${song.albumId}&${SubsonicSigner.buildAuthQuery(token)}"
            !song.coverArt.isNullOrEmpty() -> "$s/rest/getCoverArt?id=${song.coverArt}&${SubsonicSigner.buildAuthQuery(token)}"
            else -> null
        }

        return SongDetail(
            model,
            album,
            artists,
            albumArt,
            FixedGenres(song.genre),
            FixedEntitySource(ServerAudioFormat(
                songId = model.id,
                audioId = folder.id,
                bitRate = song.bitRate.toString(),
                samplingRate = song.samplingRate.toString(),
                mimeType = song.contentType ?: "",
            )),
            null,
            true,
            false,
        )
    }

    private suspend fun loadMediaSource(): Any? {
        return DriveHolder.drive.loadMediaSource(folderId)
    }

    // Query parameter for one song id.
    private fun songIdToAddParam(songId: String): CharSequence {
        return "songIdToAdd=$songId"
    }
}
