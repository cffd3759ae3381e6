/*
 * Supplies Coil's cache key for a SongDetail by using the song's fetched lyrics text.
 */
package com.norvitix.puremusic.fetch

import coil3.key.Keyer
import coil3.request.Options
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.runBlocking

/**
 * 以阻塞方式调用挂起函数, 返回歌曲对应的字符串结果.
 */
class BlockingTextFetcher : Keyer<SongDetail> {

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun key(song: SongDetail, callback: Options): String? = runBlocking {
        song.fetchLyrics() as String?
    }

    companion object
}
