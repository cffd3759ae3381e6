/*
 * Keeps an observable copy of the current song in step with playback events. On first use the
 * object registers itself with the event bus for three keys. Each handler then re-reads the song
 * from the playback controller. Metadata and queue changes are only published while the root
 * screen is resumed, and returning to the foreground republishes to catch up.
 */
package com.norvitix.puremusic.media.playback

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.RootVisibility
import com.norvitix.puremusic.util.Logger2

object PlayStateObserver: EventListener{

    /**
     * Seeded with the song that is current when the object is first accessed.
     */
    @JvmStatic
    val playState = MutableValue(PlaybackController.getCurrentSong())

    init {
        EventBus.addListener("EVENT_PLAYING_META_CHANGED", this)
        EventBus.addListener("EVENT_PLAY_QUEUE_CHANGED", this)
        EventBus.addListener("EVENT_APP_LIFECYCLE", this)
    }

    override fun onEvent(
        key: String,
        value: Any?
    ) {
        when(key) {
            "EVENT_PLAYING_META_CHANGED" -> {
                if (RootVisibility.isRootResumed) {
                    playState.value = PlaybackController.getCurrentSong()
                } else {
                    Logger2.log("PlayStateUIObserver", "app is background, not update current song")
                }
            }
            "EVENT_APP_LIFECYCLE" -> {
                // Payloads that are not Boolean are ignored, and false leaves the state unchanged.
                if (value is Boolean) {
                    // 回到前台的时候需要更新下 current song
                    if (value == true) {
                        playState.value = PlaybackController.getCurrentSong()
                    }
                }
            }
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                if (RootVisibility.isRootResumed) {
                    playState.value = PlaybackController.getCurrentSong()
                }
            }
        }
    }

}
