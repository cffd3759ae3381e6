/*
 * Resolves ids to song cover URLs with a KeyMapper, a HashMap and the download tables of the main
 * and online databases. find maps the id and returns the cached entry if the key is present, even
 * a cached null. Otherwise it queries the DAO picked by useAlt and caches the result. saveAll and
 * save write entities and evict their keys so the next find rereads the database.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.ServerSongCover
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.media.database.DatabaseHolder

/**
 * 封装了基于 id 的字符串缓存逻辑
 * 支持：
 * 1. 内存缓存 (HashMap)
 * 2. DB 缓存 (Main + Online)
 * 3. Key 替换
 */
class TrackMetaCache(
    private val keyMapper: KeyMapper
) {

    /**
     * Every read, write and eviction passes the id through toKey, so ids that map to one key share
     * a cache entry and a row.
     */
    interface KeyMapper {
        fun toKey(id: String): String
    }

    // DAO 引用
    private val normalDao = DatabaseHolder.mainDatabase.downloadDao()
    private val altDao = DatabaseHolder.onlineDatabase.downloadDao()

    // 内存缓存（查询结果为空也会缓存）
    private val cache = HashMap<String, ServerSongCover?>()

    /**
     * 获取缓存
     * @param id 原始 ID
     * @param useAlt 是否查询 Alt DB
     */
    suspend fun find(id: String, useAlt: Boolean): String? {
        val key = keyMapper.toKey(id)
        val cover = if (cache.containsKey(key)) {
            cache[key]
        } else {
            val dao = if (useAlt) altDao else normalDao
            dao.getById(key).also { cache[key] = it }
        }
        return cover?.url
    }

    /**
     * 判断是否存在
     */
    suspend fun hasValue(id: String, useAlt: Boolean): Boolean {
        // A stored row whose url is empty counts as absent, the same as no row at all.
        return !find(id, useAlt).isNullOrEmpty()
    }

    /**
     * 批量保存 (用于列表加载)
     */
    suspend fun saveAll(list: List<ArtistImage>, useAlt: Boolean) {
        val entities = list.map { img ->
            ServerSongCover(
                id = keyMapper.toKey(img.id),
                sourceId = img.sourceId,
                url = img.url
            )
        }
        val dao = if (useAlt) altDao else normalDao
        dao.insertAll(entities)
        entities.forEach { cache.remove(it.id) }
    }

    /**
     * 保存单个
     */
    suspend fun save(image: ArtistImage, useAlt: Boolean) {
        val entity = ServerSongCover(
            id = keyMapper.toKey(image.id),
            sourceId = image.sourceId,
            url = image.url
        )
        // 始终存入 alt 库
        altDao.insert(entity)
        cache.remove(entity.id)
    }

    /**
     * 按 sourceId 删除两个库中的数据并清空内存缓存
     */
    suspend fun clearAfterDelay(sourceId: Long) {
        normalDao.deleteBySourceId(sourceId)
        altDao.deleteBySourceId(sourceId)

        cache.clear()
    }
}
