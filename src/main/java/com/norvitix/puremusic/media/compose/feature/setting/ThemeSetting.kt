/*
 * Keeps the theme answer live: the mode sits in remembered state, an event listener refreshes it,
 * and reading mode.value makes the caller recompose when it changes.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.settings2.AppSettings

/**
 * Whether the window is dark, as the settings' theme says (0 the system's, 1 light, 2 dark); a
 * choice on the settings page ("EVENT_THEME_CHANGED") applies at once.
 */
@Composable
fun settingsDarkTheme(): Boolean {
    val mode = remember { mutableStateOf(AppSettings.generalTheme) }
    // Keyed on Unit, so the listener is added once when this enters composition and removed on
    // dispose, not on every recomposition.
    DisposableEffect(Unit) {
        val listener = object : EventListener {
            override fun onEvent(key: String, value: Any?) {
                // The event's payload is ignored; the mode is re-read from AppSettings.
                mode.value = AppSettings.generalTheme
            }
        }
        EventBus.addListener("EVENT_THEME_CHANGED", listener)
        onDispose { EventBus.removeListener("EVENT_THEME_CHANGED", listener) }
    }
    // Any value besides 1 and 2 follows the system, not only 0.
    return when (mode.value) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }
}
