/*
 * Same supplier as SongGetter; SongActionsContent remembers one for the song menu.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.model.SongDetail

internal class SongGetterTwo(private val song: Any) : () -> SongDetail {
    override fun invoke(): SongDetail = song as SongDetail
}
