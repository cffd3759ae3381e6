/*
 * Click handler that launches a coroutine in the view model's scope to play the given song.
 */
package com.norvitix.puremusic.media.compose.feature.search

import kotlinx.coroutines.launch

internal class LaunchSongAction(
    private val actions: SearchViewModel,
    private val song: Any,
) : () -> Unit {
    override fun invoke() {
        actions.scope.launch(block = PlaySongCoroutine(song))
    }
}
