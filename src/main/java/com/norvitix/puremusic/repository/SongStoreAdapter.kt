/*
 * Backs SongStore with ArtistDao and forwards each call directly. Only the two list methods
 * reshape their input, casting it to the element type the DAO expects.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ArtistDao
import com.norvitix.puremusic.db.model.ArtistEntity

class SongStoreAdapter(
    private val dao: ArtistDao
) : SongStore {
    override suspend fun getById(id: Long): Any? = dao.getArtistById(id)
    override suspend fun findByName(name: String): Any? = dao.searchArtists(name)
    override suspend fun deleteById(id: Long) {
        dao.deleteArtist(id)
    }
    override suspend fun getRange(start: Int, end: Int): Any? = dao.getArtistsPage(start, end)
    override suspend fun count(): Any? = dao.getArtistCount()
    override suspend fun insertAll(items: List<*>): Any? = @Suppress("UNCHECKED_CAST")
        dao.insertArtists(items as List<ArtistEntity>)
    /**
     * items must hold only Long ids, because the cast checks no elements.
     */
    override suspend fun getIdsIn(items: List<*>): Any? = @Suppress("UNCHECKED_CAST")
        dao.getArtistIdsIn(items as List<Long>)

}
