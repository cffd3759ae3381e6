package com.norvitix.puremusic.media.compose.feature.album

import com.norvitix.puremusic.media.events.EventBus

/** Refreshes the owner's navigator and posts the albums-updated event. */
internal class AlbumsUpdateNotifier(
    private val owner: AlbumComponent,
) {
    fun invoke() {
        // Refreshes before posting, so the navigator is updated before event listeners run.
        owner.navigator.refresh()
        EventBus.post("EVENT_ALBUMS_UPDATE", null)
    }
}
