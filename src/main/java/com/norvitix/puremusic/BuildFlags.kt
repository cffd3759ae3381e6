package com.norvitix.puremusic

object BuildFlags {

    @JvmStatic
    val isEnabled: Boolean

    init {
        // Always true, so the logger callback below receives false.
        isEnabled = true
    }

}
