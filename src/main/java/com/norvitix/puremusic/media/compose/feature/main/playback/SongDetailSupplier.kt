/*
 * Provides a function object that returns the same captured SongDetail on every call.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import com.norvitix.puremusic.model.SongDetail

private class SongDetailSupplier(
    private val songDetail: SongDetail,
) : () -> SongDetail {
    override fun invoke(): SongDetail = songDetail
}
