/*
 * Runs as a suspend lambda once a cache entry keyed by cacheTag completes; the scope argument is
 * not used. It rebuilds a song's play URL and maps it through ArgsHolder.alternateContent to get
 * the key compared with cacheTag. A match on the given item may read its tags and always preloads
 * the next song; otherwise the first matching queue song may have its tags read.
 */
package com.norvitix.puremusic.media.cache

import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.puremusic.drive.codec.PlayUrlBuilder
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope

// Runs when the cache entry for cacheTag has finished: reads the tags of the matching song
// and, if it is the current one, preloads the next song.
internal class CacheFinishedHandler(
    private val item: SongDetail,
    private val cacheIndex: ArgsHolder,
    private val cacheTag: String,
    private val manager: AbstractPlayManager,
    private val mediaItems: ArrayList<SongDetail>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val uri = PlayUrlBuilder.buildPlayUrl(item.song).url
        val tag = cacheIndex.alternateContent(uri)
        // The entry is matched by comparing the tag derived from the song's play URL with
        // cacheTag.
        if (tag == cacheTag) {
            val readMetadataFlag = manager.readMetadataFlag(item.song)
            // Only a positive flag triggers a tag read. Zero or a negative value skips it, yet the
            // next song is still preloaded below.
            if (readMetadataFlag > 0) {
                // If a metaJob already exists, cacheSong is skipped, so tags are not read twice
                // for the current song.
                if (manager.metaJob == null) {
                    manager.cacheSong(item, 1)
                }
            }

            manager.preloadNextSong(item)
            Logger2.log("PlayManager", "onCacheFinish 读取标签并预加载下一首 " + item.song.title + " " + cacheTag)
        } else {
            // Otherwise the queue is searched, and only the first song whose tag matches is
            // handled; no next-song preload happens for it.
            for (i in mediaItems.indices) {
                val mediaItem = mediaItems[i]
                val uri = PlayUrlBuilder.buildPlayUrl(mediaItem.song).url
                val tag = cacheIndex.alternateContent(uri)
                if (tag == cacheTag) {
                    Logger2.log("PlayManager", "onCacheFinish 非当前歌曲缓存完成，读取标签 " + mediaItem.song.title + "  " + cacheTag + " ")
                    val readMetadataFlag = manager.readMetadataFlag(mediaItem.song)
                    if (readMetadataFlag > 0) {
                        manager.cacheSong(mediaItem, 2)
                    }
                    // Without the break, every later queue entry sharing the same key would also
                    // be passed to cacheSong.
                    break
                }
            }
        }
    }
}
