/*
 * Pushes the configured maximum cache size to the playback coordinator, and does nothing when no
 * PlayManager instance or coordinator exists.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings

internal class NotifyPlaybackAction {
    operator fun invoke() {
        PlayManager.getInstance()?.coordinator?.setMaxCacheSize(AppSettings.maxCacheSize)
    }
}
