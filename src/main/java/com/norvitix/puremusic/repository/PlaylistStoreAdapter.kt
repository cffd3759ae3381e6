/*
 * Implements PlaylistStore by forwarding each call to AlbumDao, and uses AlbumArtistDao only to
 * resolve artist-to-album links for paging and counting.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.dao.AlbumDao
import com.norvitix.puremusic.db.model.AlbumEntity

class PlaylistStoreAdapter(
    private val playlistDao: AlbumDao,
    private val songDao: AlbumArtistDao
) : PlaylistStore {
    override suspend fun getRange(start: Int, end: Int): Any? = playlistDao.getAlbumsPage(start, end)
    override suspend fun getById(id: Long): Any? = playlistDao.getAlbumById(id)
    /**
     * Works in two steps: it fetches the album ids linked to artist id, passing size along, and
     * then loads those albums by id in one call.
     */
    override suspend fun getPageOfSize(id: Long, size: Int): Any? {
        val albumIds = songDao.getAlbumIdsByArtist(id, size)
        return playlistDao.getAlbumsByIds(albumIds)
    }
    override suspend fun deleteById(id: Long) {
        playlistDao.deleteAlbum(id)
    }
    /**
     * The DAO count is cast to Number and narrowed to Int, so a Long count arrives as an Int.
     */
    override suspend fun countById(id: Long): Any? = (songDao.countAlbumsByArtist(id) as Number).toInt()
    override suspend fun insert(album: AlbumEntity) {
        playlistDao.insertAlbum(album)
    }
    override suspend fun findByName(name: String): Any? = playlistDao.searchAlbums(name)
    override suspend fun insertAll(items: List<*>) {
        // The cast checks no elements, so callers must pass only AlbumEntity values.
        @Suppress("UNCHECKED_CAST")
        playlistDao.insertAlbums(items as List<AlbumEntity>)
    }
    override suspend fun count(): Any? = playlistDao.getAlbumCount()

}
