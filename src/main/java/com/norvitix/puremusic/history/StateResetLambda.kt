/*
 * Extension lambda on PlayerViewModel that clears isPlaying and then stores the given state.
 */
package com.norvitix.puremusic.history

internal val resetState: PlayerViewModel.(PlayerViewModel.PlayerState) -> Unit = { wantedState ->
    isPlaying.value = false
    state.value = wantedState
}
