package com.norvitix.puremusic.fetch

import imageloader.source.AlbumImageSource
import imageloader.request.RequestCallback
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.runBlocking

/**
 * 以阻塞方式调用挂起函数, 返回歌曲对应的字符串结果.
 */
class BlockingTextFetcher : AlbumImageSource {

    /**
     * runBlocking holds the calling thread until fetchLyrics returns, and that result becomes the
     * returned string.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    override fun format(song: SongDetail, callback: RequestCallback): String = runBlocking {
        song.fetchLyrics()
    }

    companion object
}
