/*
 * Wraps SongDao for playlist membership rows keyed by playlist id and song id. Reads return
 * SongEntity lists, search narrows by a title pattern, and removals work per playlist, per song or
 * per pair.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongDao
import com.norvitix.puremusic.db.model.SongEntity

/**
 * Songs in playlists (SongEntity rows, one per song and playlist), over the playlist-song DAO.
 */
class PlaylistSongRepository(private val dao: SongDao) {
    suspend fun insertTracks(tracks: List<SongEntity>) = dao.insertSongs(tracks)

    /**
     * In insertion order.
     */
    suspend fun getTracks(playlistId: Long): List<SongEntity> = dao.getSongsByPlaylistId(playlistId)

    /**
     * A null or blank keyword gives the whole playlist; otherwise a contains match on the title.
     */
    suspend fun searchTracks(playlistId: Long, keyword: String?): List<SongEntity> =
        if (keyword.isNullOrBlank()) dao.getSongsByPlaylistId(playlistId) else dao.searchSongs(playlistId, "%$keyword%")

    /**
     * The rows of songId in the playlist (at most one).
     */
    suspend fun findTracks(playlistId: Long, songId: Long): List<SongEntity> = listOfNotNull(dao.getSong(playlistId, songId))

    /**
     * Same lookup as findTracks without the list wrapper; null when the pair has no row.
     */
    suspend fun findTrack(playlistId: Long, songId: Long): SongEntity? = dao.getSong(playlistId, songId)

    suspend fun clearTracks(playlistId: Long) = dao.deleteByPlaylistId(playlistId)

    suspend fun countTracks(playlistId: Long): Int = dao.countSongs(playlistId)

    /**
     * Loads whole rows and keeps only songId, in the order getSongsByPlaylistId returns them; an
     * empty playlist gives an empty list.
     */
    suspend fun getTrackIds(playlistId: Long): List<Long> = dao.getSongsByPlaylistId(playlistId).map { it.songId }

    /**
     * Removes every row of the song whatever its playlist, as the delete of a song's source does.
     */
    suspend fun removeSongFromPlaylists(songId: Long) = dao.deleteBySongId(songId)

    /**
     * The DAO takes songId before playlistId, the reverse of this method's parameters, so the
     * arguments here must stay swapped.
     */
    suspend fun removeTrack(playlistId: Long, songId: Long) = dao.deleteSongFromPlaylist(songId, playlistId)

    /**
     * Only songId reaches the DAO, so this method does not limit the new title to one playlist.
     */
    suspend fun updateTrackName(songId: Long, name: String) = dao.updateTitle(songId, name)
}
