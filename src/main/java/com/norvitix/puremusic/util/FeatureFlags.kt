/*
 * Reads BuildFlags.isEnabled afresh on every call to isEnabled.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.BuildFlags

object FeatureFlags {
    fun isEnabled(): Boolean = BuildFlags.isEnabled
}
