package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.PublicSettingsHolder
import kotlin.time.Clock

object DriveFlags {

    // The free period defaults to three days after the first launch.
    val isInFreeTrial: Boolean
        get(){
            // Missing first_init_time reads as 0, making duration huge and ending the trial.
            val duration = Clock.System.now().toEpochMilliseconds() - PublicSettingsHolder.getSettings().getLong("first_init_time", 0)
            return duration < ServerConfigManager.getInt2("free_time", 3 * 24 * 60 * 60 * 1000)
        }

    /** Drives may be played while the free trial lasts (the gate [isInFreeTrial]). */
    fun isAllowed(): Boolean = isInFreeTrial

    fun isEnabled(): Boolean = isInFreeTrial
}
