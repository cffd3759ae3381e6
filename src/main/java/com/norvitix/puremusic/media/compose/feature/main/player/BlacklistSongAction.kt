/*
 * When invoked as a suspend block with a coroutine scope, posts the song's id to EventBus under
 * the add-to-black event name.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

internal class BlacklistSongAction(private val song: Song) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_SONG_ADD_TO_BLACK", song.id);
    }
}
