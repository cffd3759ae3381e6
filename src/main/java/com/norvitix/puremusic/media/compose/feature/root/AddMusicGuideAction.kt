package com.norvitix.puremusic.media.compose.feature.root

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that navigates to the add-music guide.
 */
fun DefaultRootComponent.addMusicGuide(createPlaylist: Boolean): suspend CoroutineScope.() -> Unit = {
    dispatch(
        DefaultRootComponent.Configuration.AddMusicGuide("", createPlaylist)
    )
}
