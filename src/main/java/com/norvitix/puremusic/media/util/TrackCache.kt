/*
 * Resolves an id to a cover URL through a mapped key, an in-memory map and two databases, the main
 * one and the online one. A read goes from find to the map, or to the DAO chosen by useAlt, and
 * every result, null included, is stored so later finds skip the database. Writes map ids with the
 * same KeyMapper and evict the touched keys so the next find reloads them. clearAfterDelay drops
 * one source's rows from both databases and empties the map.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.ServerArtistCover
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.media.database.DatabaseHolder

/**
 * 针对 ServerArtistCoverDao 的封装
 */
class TrackCache(
    private val keyMapper: TrackMetaCache.KeyMapper
) {
    private val normalDao = DatabaseHolder.mainDatabase.playlistSongDao()
    private val altDao = DatabaseHolder.onlineDatabase.playlistSongDao()

    // 内存缓存（查询结果为空也会缓存）
    private val cache = HashMap<String, ServerArtistCover?>()

    suspend fun find(id: String, useAlt: Boolean): String? {
        val newId = keyMapper.toKey(id)
        // The map is keyed by mapped id only, so whichever database answered first is returned for
        // both useAlt values until the key is evicted.
        val cover = if (cache.containsKey(newId)) {
            cache[newId]
        } else {
            val dao = if (useAlt) altDao else normalDao
            dao.getById(newId).also { cache[newId] = it }
        }
        return cover?.url
    }

    suspend fun hasValue(id: String, useAlt: Boolean): Boolean {
        return !find(id, useAlt).isNullOrEmpty()
    }

    // 批量保存，始终存入 main 库
    suspend fun saveAll(list: List<ArtistImage>, useAlt: Boolean) {
        val entities = list.map { img ->
            ServerArtistCover(
                id = keyMapper.toKey(img.id),
                sourceId = img.sourceId,
                url = img.url
            )
        }
        normalDao.insertAll(entities)
        entities.forEach { cache.remove(it.id) }
    }

    // 保存单个，始终存入 alt 库
    suspend fun save(image: ArtistImage, useAlt: Boolean) {
        val entity = ServerArtistCover(
            id = keyMapper.toKey(image.id),
            sourceId = image.sourceId,
            url = image.url
        )
        altDao.insert(entity)
        cache.remove(entity.id)
    }

    suspend fun deleteByKey(key: String, useAlt: Boolean) {
        val newId = keyMapper.toKey(key)
        altDao.getById(newId)
    }

    suspend fun clearAfterDelay(sourceId: Long) {
        normalDao.deleteBySourceId(sourceId)
        altDao.deleteBySourceId(sourceId)

        cache.clear()
    }
}
