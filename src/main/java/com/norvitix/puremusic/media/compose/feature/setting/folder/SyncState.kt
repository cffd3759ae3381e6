/*
 * Process-wide sync status fed by the event bus: a start event marks syncing and may carry
 * progress, and a finish event clears both.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener

object SyncState : EventListener {

    @JvmStatic
    val syncProgress = MutableValue<Long>(0L)

    @JvmStatic
    var isSyncing: Boolean = false
        private set

    /**
     * Runs on first access to the object, so events sent before anything touches SyncState are not
     * seen.
     */
    init {
        EventBus.addListener("EVENT_SYNC_DATA_START", this)
        EventBus.addListener("EVENT_SYNC_DATA_FINISH", this)
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_SYNC_DATA_START") {
            isSyncing = true
            // A start event whose value is not a Long keeps the previous progress.
            if (value is Long) {
                syncProgress.value = value
            }
        } else if (key == "EVENT_SYNC_DATA_FINISH") {
            isSyncing = false
            syncProgress.value = 0L
        }
    }
}
