package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears the scroll target when the effect leaves composition, so the target is only set while
 * this composable is shown.
 */
@Composable
fun ListenerEffect(
    component: ScrollToPlayComponent,
    target: Dismissable
) {
    // Bind once for the lifetime of this composition
    DisposableEffect(Unit) {
        bindListener(component, target)
    }
}

private fun bindListener(
    component: ScrollToPlayComponent,
    target: Dismissable
): DisposableEffectResult {
    // Set scroll-to-play target directly from Screen component
    component.scrollTarget = target

    // dispose resets the target to null; a second ListenerEffect on the same component would clear
    // the other's target too.
    return object : DisposableEffectResult {
        private val scrollComponent = component
        override fun dispose() {
            // Remove scroll target from component when effect disposes
            scrollComponent.scrollTarget = null
        }

    }
}
