package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaylistResolver
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorite_playlist
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongItemLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DriveApiImpl(private val mediaEngine: MusicRepository) : MediaService {

    companion object {
        private fun containsPlaylistLink(
            artists: List<ArtistWrapper>,
            artistId: Long,
        ): Boolean {
            return artists.any { it.artist.id == artistId }
        }
    }

    override suspend fun deleteSong(songId: Long, extendId: String): Result<Unit> {
        return Result.success(mediaEngine.deleteSong(songId))
    }

    override suspend fun insertSong(songId: Long, extendId: String, folderId: Long): Result<Unit> {
        // The song is filed under the favorite playlist, looked up by its localized name.
        val playlist = PlaylistResolver.resolvePlaylist(
            mediaEngine as AlbumStore,
            StringResources.getString(Res.string.favorite_playlist),
        )
        val detail =
            mediaEngine.findSong(songId)?.let { SongMapper.toSongEntity(it, playlist.first.id) }
        detail?.let {
            mediaEngine.insertSongs(listOf(it))
        }
        // The drive star is requested even when the song is not found locally, so the remote state
        // can change while no local row is inserted.
        starSong(folderId, extendId, true)
        return Result.success(Unit)
    }

    override suspend fun unlikeSong(songId: Long, extendId: String, folderId: Long): Result<Unit> {
        // Marks the song as not starred locally, passing -1000L as the first argument, before the
        // drive-side unstar is sent.
        mediaEngine.setStarred(-1000L, songId)
        starSong(folderId, extendId, false)
        return Result.success(Unit)
    }

    override fun getTabSpec(): SortSpec {
        return DriveTabSpec()
    }

    suspend fun starSong(folderId: Long, extendId: String, star: Boolean) {
        // An empty extendId means the song has no drive-side handle, so only a log entry is
        // written and nothing is sent.
        if (extendId.isNotEmpty()) {
            val folderDao = DriveHolder.drive.getFolder(folderId)
            folderDao?.let { folder ->
                val factory = DriveFactoryRegistry.getFactory(folder.type)
                val engine = factory.createDriveEngine(folder)
                // Engines that do not implement DriveApi are skipped without notice.
                if (engine is DriveApi) {
                    // The remote change runs in the background.
                    GlobalScope.launch(Dispatchers.Default, block = AsClosure2(star, engine, extendId))
                }
            }
        } else {
            Logger2.log("PlayManager", "star song error, extendId is empty", true)
        }
    }

    private suspend fun collectSongsOf(
        songs: List<SongDetail>,
    ): List<ShowAlbum> {
        // Distinct albums, in order of first appearance.
        val albums = LinkedHashMap<AlbumEntity, Any>()
        for (song in songs) {
            song.album?.let { albums[it] = Any() }
        }
        return albums.keys.map { SongItemLoader.loadSongItem(it, mediaEngine as AlbumStore) }
    }

    private fun buildPlaylistLinks(
        songs: List<SongDetail>,
        playlistId: Long,
    ): List<ArtistWrapper> {
        val out = ArrayList<ArtistWrapper>()
        songs.forEach { song ->
            if (song.artists.isNotEmpty()) {
                for (artistEntity in song.artists) {
                    // Linear scan per artist, so building the list is quadratic in the number of
                    // distinct artists; each artist id appears once, tagged with the first
                    // playlistId.
                    if (!containsPlaylistLink(out, artistEntity.id)) {
                        out.add(ArtistWrapper(artistEntity, playlistId))
                    }
                }
            }
        }
        return out
    }
}
