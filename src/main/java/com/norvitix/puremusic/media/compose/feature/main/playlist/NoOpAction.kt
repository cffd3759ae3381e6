/*
 * One shared instance serves every empty callback; invoking it changes nothing.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

/**
 * Shared no-op action, used where a callback is required but nothing should happen.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
