/*
 * Supplier that returns the held item cast to SongDetail; any other type throws.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.model.SongDetail

internal class SongGetter(private val song: Any) : () -> SongDetail {
    override fun invoke(): SongDetail = song as SongDetail
}
