/*
 * A provider that returns the song of one playlist entry, which may be null, each time it runs.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.model.PlaylistEntry

internal class SongProviderSecond(
    private val entry: PlaylistEntry
) : Function0<Any?> {
    /**
     * The song is read at each call, not when the closure is built.
     */
    override fun invoke(): Any? = entry.song
}
