package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.model.PlaylistEntry

internal class SongProvider(
    private val song: PlaylistEntry
) : Function0<Any?> {
    /**
     * Same as SongProviderSecond: the song is read lazily from the entry.
     */
    override fun invoke(): Any? = song.song
}
