package com.norvitix.puremusic

object BuildFlags {

    @JvmStatic
    val isEnabled: Boolean

    init {
        // Always true, so the logger callback below receives false.
        isEnabled = true
    }

    /** Same flag for callers that call it; the JVM name keeps it apart from the property getter. */
    @JvmName("isEnabledCall")
    fun isEnabled(): Boolean = isEnabled

}
