/*
 * Implements ArtistRepository by forwarding each call to one of three DAOs: artist rows and search
 * go to ArtistDao, album-id paging goes to AlbumArtistDao, and song counts go to SongArtistDao.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.dao.ArtistDao
import com.norvitix.puremusic.db.dao.SongArtistDao
import com.norvitix.puremusic.db.model.ArtistEntity

/**
 * ArtistRepository over the Artist table and the song/album link tables; each call is one DAO call.
 */
class ArtistRepositoryImpl(
    private val artistDao: ArtistDao,
    private val songArtistDao: SongArtistDao,
    private val albumArtistDao: AlbumArtistDao
) : ArtistRepository {
    override suspend fun getArtist(artistId: Long) = artistDao.getArtistById(artistId)

    /**
     * The query reaches the DAO unchanged, so a contains search needs the caller to pass "%ab%"
     * rather than "ab".
     */
    override suspend fun searchArtists(query: String) = artistDao.searchArtists(query)

    /**
     * Reads the album-artist link table, so the page holds album ids; limit 10 returns at most 10.
     */
    override suspend fun getArtistPage(artistId: Long, limit: Int) =
        albumArtistDao.getAlbumIdsByArtist(artistId, limit)

    override suspend fun deleteArtist(artistId: Long) = artistDao.deleteArtist(artistId)

    override suspend fun insertArtist(artist: ArtistEntity) = artistDao.insertArtist(artist)

    override suspend fun insertArtists(artists: List<ArtistEntity>) = artistDao.insertArtists(artists)

    // The DAO takes the page size first.
    override suspend fun getArtistsPage(offset: Int, limit: Int) = artistDao.getArtistsPage(limit, offset)

    override suspend fun getArtistSongCount(artistId: Long) = songArtistDao.countSongsByArtist(artistId)

    override suspend fun getArtistCount() = artistDao.getArtistCount()
}
