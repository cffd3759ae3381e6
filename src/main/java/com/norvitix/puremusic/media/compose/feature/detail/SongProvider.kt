/*
 * Wraps one song as a zero-argument function that returns it on every call.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.norvitix.puremusic.model.SongDetail

class SongProvider(private val song: SongDetail) : () -> SongDetail {
    /**
     * 返回捕获的歌曲。
     */
    override fun invoke(): SongDetail = song
}
