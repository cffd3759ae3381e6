package com.norvitix.puremusic.media.compose.feature.main.queue

import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

internal class CountLabelUpdater(
    private val songs: SongsComponent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Counts above 10000 are shown in units of ten thousand with one decimal place
        songs.title.value = if (songs.songCount > 10000) {
            // Rounds to one decimal, e.g. 123456 gives 12.3456, times 10 rounds to 123, then 12.3.
            val wan = (songs.songCount / 10000.0 * 10).roundToInt() / 10.0
            "${wan}w"
        } else {
            songs.songCount.toString()
        }
    }
}
