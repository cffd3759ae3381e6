package com.norvitix.puremusic.media.data

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song

/**
 * Every member is a suspend function declared without a return type, so none hands back a value
 * and each must be called from a coroutine or another suspend function.
 */
interface AlbumStore {
    suspend fun getItemById(id: Long)

    suspend fun insertPlaylist(playlist: PlaylistEntity)

    suspend fun insertAll(items: List<Song>)

    suspend fun updateRange(start: Int, end: Int)

    suspend fun deleteById(id: Long)

    suspend fun loadById(id: Long)

    suspend fun insertQueueItem(item: Song)

    suspend fun saveAll(items: List<Song>)

    suspend fun countById(id: Long)

    suspend fun removeById(id: Long)

    suspend fun markPlayed(id: Long)

    suspend fun getSortedById(id: Long)

    suspend fun fetchTrack(id: Long)

    suspend fun updateTitle(id: Long)

    suspend fun removeTrack(id: Long)

    suspend fun replaceEntries(album: AlbumEntity)

    suspend fun shiftPositions(start: Int, end: Int)

    suspend fun hideRange(start: Int, end: Int)

    suspend fun moveRange(start: Int, end: Int)

    suspend fun swapRange(start: Int, end: Int)

    suspend fun selectRange(start: Int, end: Int)

    suspend fun clearRange(start: Int, end: Int)

    /**
     * The id may be null here and in the other name-and-path entry methods below.
     */
    suspend fun insertEntry(id: Long?, name: String, path: String)

    suspend fun insertEntries(items: ArrayList<Song>)

    suspend fun getSongs(id: Long)

    suspend fun setLabel(id: Long, label: String)

    suspend fun removeAll(items: List<Song>)

    suspend fun updateItem(id: Long)

    suspend fun getNextId(id: Long)

    suspend fun updateAll(items: List<Song>)

    suspend fun updateCount(id: Long)

    suspend fun findEntry(id: Long?, name: String, path: String)

    suspend fun findEntryByName(id: Long?, name: String, path: String)

    suspend fun findEntryAlt(id: Long?, name: String, path: String)

    suspend fun deleteEntry(id: Long?, name: String, path: String)

    suspend fun loadEntry(id: Long?, name: String, path: String)

    /**
     * Takes the same id, name and path as the entry lookups, plus an offset and limit to select
     * one page.
     */
    suspend fun queryPage(id: Long?, name: String, path: String, offset: Int, limit: Int)

    suspend fun setFlags(start: Int, end: Int, flag: Boolean)
}
