package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ArtistDao

class SongStoreAdapter(
    private val dao: ArtistDao
) : SongStore {
    /**
     * Each call makes exactly one ArtistDao call.
     */
    override suspend fun getById(id: Long): Any? = dao.getArtistById(id)
    override suspend fun findByName(name: String): Any? = dao.searchArtists(name)
    override suspend fun deleteById(id: Long) {
        dao.deleteArtist(id)
    }
    /**
     * Paging bounds are passed to ArtistDao unchanged.
     */
    override suspend fun getRange(start: Int, end: Int): Any? = dao.getArtistsPage(start, end)
    override suspend fun deleteAll(): Any? = dao.getArtistCount()
    /**
     * This returns the dao result itself, whereas the other adapters' inserts return Unit.
     */
    override suspend fun insertAll(items: List<*>): Any? = dao.insertArtists(items)
    override suspend fun removeAll(items: List<*>): Any? = dao.getArtistIdsIn(items)

}
