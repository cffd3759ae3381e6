/*
 * A one-method callback to implement, with no arguments and no result.
 */
package com.norvitix.puremusic.media.compose.drivescan

/** Told when the view opened from the player has collapsed. */
interface CollapseCallback {
    fun onCollapsed()
}
