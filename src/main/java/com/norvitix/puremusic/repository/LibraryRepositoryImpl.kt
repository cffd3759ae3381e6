/*
 * Implements LibraryRepository by forwarding to a SongArtistDao, treating item ids as song ids.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongArtistDao
import com.norvitix.puremusic.db.model.SongArtistCrossRef

class LibraryRepositoryImpl(
    private val libraryDao: SongArtistDao
) : LibraryRepository {
    override suspend fun insertItems(items: List<SongArtistCrossRef>) = 
        libraryDao.insertSongArtists(items)
    
    override suspend fun deleteItem(itemId: Long) = 
        libraryDao.deleteBySongId(itemId)
    
    /**
     * Rebuilds a cross-ref from the first artist id found for the song; no artists gives null, and
     * any further artists are ignored.
     */
    override suspend fun findItem(id: Long) = 
        libraryDao.getArtistIdsBySong(id).firstOrNull()?.let { SongArtistCrossRef(id, it) }
}
