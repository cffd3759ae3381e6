package com.norvitix.puremusic.media.compose.feature.main.albums

/**
 * Only the repository cache is cleared here; state is left unchanged.
 */
private fun AlbumsComponent.resetSongs() {
    repository.clearCache()
}

/** Ends a random play that found no album. */
internal class ResetSongs(private val owner: AlbumsComponent) : Runnable {
    override fun run() {
        owner.resetSongs()
    }
}
