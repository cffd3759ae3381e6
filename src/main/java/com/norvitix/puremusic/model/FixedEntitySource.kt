/*
 * Ignores the song passed in and always returns the constructor's entity, which is null by
 * default.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.ServerAudioFormat

class FixedEntitySource(
    private val entity: ServerAudioFormat? = null
): SuspendAction {

    override suspend fun load(songWithAll: SongDetail): ServerAudioFormat? {
        return entity
    }
}
