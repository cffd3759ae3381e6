/*
 * Builds a song list from play history: fetchSongs reads history rows and turns each id into a
 * Song, dropping ids that find no match. While its lifecycle is created, it also listens for the
 * recent-song change event. That event only marks the list as changed, and the reload waits until
 * the next resume.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.util.RandomSongsHelper

class RecentSongsComponent(
    rootComponent: RootComponent,
    componentContext: ComponentContext
):SongListComponent(rootComponent, componentContext) {

    /**
     * Set by onEvent when the recent-song event arrives, and checked on each resume to decide
     * whether loadSongs is called.
     */
    private var songsChanged = false

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {

            override fun onCreate() {
                EventBus.addListener( "EVENT_RECENT_SONG_CHANGE", this@RecentSongsComponent)
            }

            override fun onResume() {
                if (songsChanged) {
                    loadSongs()
                }
            }

            override fun onDestroy() {
                EventBus.removeListener( "EVENT_RECENT_SONG_CHANGE", this@RecentSongsComponent)
            }
        })
    }


    /**
     * Passes 0L and Int.MAX_VALUE to queryRecent, so the query result is not capped, then looks up
     * each row's id through RandomSongsHelper.
     */
    override suspend fun fetchSongs(): List<Song> {
        return DatabaseHolder.globalDatabase.historyEntityDao()
            .queryRecent(0L, Int.MAX_VALUE)
            .mapNotNull { r: HistoryEntity -> RandomSongsHelper.getSongById(r.id) }
    }

    override fun onEvent(key: String, value: Any?) {
        // Base handling runs first, so events the parent class handles are not lost.
        super.onEvent(key, value)
        if (key == "EVENT_RECENT_SONG_CHANGE") {
            songsChanged = true
        }
    }

}
