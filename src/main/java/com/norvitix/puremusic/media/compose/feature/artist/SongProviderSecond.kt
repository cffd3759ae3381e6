/*
 * Wraps one captured song as a () -> SongDetail function, just as SongProvider does.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.norvitix.puremusic.model.SongDetail

class SongProviderSecond(
    private val song: SongDetail
) : () -> SongDetail {
    /**
     * Returns the same captured song on every call.
     */
    override fun invoke(): SongDetail {
        return song
    }
}
