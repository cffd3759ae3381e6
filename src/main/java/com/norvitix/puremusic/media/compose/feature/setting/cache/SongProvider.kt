/*
 * Wraps any value as a zero-argument supplier that returns it cast to SongDetail each time it is
 * called.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.model.SongDetail

internal class SongProvider(
    private val song: Any?,
) : Function0<SongDetail> {
    /**
     * Throws ClassCastException unless song is a SongDetail.
     */
    override fun invoke(): SongDetail = song as SongDetail
}
