/*
 * Exposes two sleep-timer preferences as properties whose every get reads and every set writes the
 * "sleep_timer" settings store directly.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.settings.SettingsCache

object SleepTimerSettings {

    private val settings = SettingsCache.getSettings("sleep_timer")

    /**
     * 播放完成后结束
     */
    var isEndWithFinish: Boolean
        get() = settings.getBoolean("is_end_with_finish", true)
        set(value) = settings.putBoolean("is_end_with_finish", value)

    /**
     * Reads 60 when nothing has been stored yet.
     */
    var count: Int
        get() = settings.getInt("count", 60)
        set(value) = settings.putInt("count", value)

}
