/*
 * Suspending loader contract that returns an untyped, nullable value for a song detail.
 */
package com.norvitix.puremusic.model

interface SuspendAction {
    suspend fun load(songWithAll: SongDetail):Any?
}
