package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus

class RecentSongsComponent(
    rootComponent: RootComponent,
    componentContext: ComponentContext
):SongListComponent2(rootComponent, componentContext) {

    /**
     * Set by the change event; the reload waits until the next resume.
     */
    private var songsChanged = false

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {

            override fun onCreate() {
                EventBus.addListener( "EVENT_RECENT_SONG_CHANGE", this@RecentSongsComponent)
            }

            override fun onResume() {
                if (songsChanged) {
                    // Reloads only after a change event, not on every resume.
                    refreshSongs()
                }
            }

            override fun onDestroy() {
                EventBus.removeListener( "EVENT_RECENT_SONG_CHANGE", this@RecentSongsComponent)
            }
        })
    }


    override fun onEvent(key: String, value: Any?) {
        // The base class handles its own song events first.
        super.onEvent(key, value)
        if (key == "EVENT_RECENT_SONG_CHANGE") {
            songsChanged = true
        }
    }

}
