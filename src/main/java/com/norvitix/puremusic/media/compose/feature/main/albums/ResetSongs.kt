package com.norvitix.puremusic.media.compose.feature.main.albums

/**
 * Only the repository cache is cleared here; state is left unchanged.
 */
private fun AlbumsComponent.resetSongs() {
    repository.clearCache()
}
