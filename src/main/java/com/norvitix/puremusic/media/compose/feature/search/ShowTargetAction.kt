package com.norvitix.puremusic.media.compose.feature.search

internal class ShowTargetAction(
    private val actions: SearchViewModel,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        // No playlist id is passed; only the SearchTarget value picks the destination.
        actions.navigator().showTarget(
            playlistId = null,
            target = (target as SearchTarget).value,
        )
    }
}
