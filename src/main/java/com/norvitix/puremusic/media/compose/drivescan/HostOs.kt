/*
 * Sorts the JVM's os.name property into Windows, Linux, MacOS or Unknown by substring checks,
 * tried in order.
 */
package com.norvitix.puremusic.media.compose.drivescan

object HostOs {
    fun getOs(): OsType {
        // Lowercasing with the English locale keeps matches like "win" working whatever the
        // default locale is.
        val name = System.getProperty("os.name").lowercase(java.util.Locale.ENGLISH)
        return when {
            name.contains("win") -> OsType.Windows
            name.contains("nix") || name.contains("nux") ||
            name.contains("aix") || name.indexOf("freebsd") != -1 -> OsType.Linux
            name.contains("mac") || name.contains("darwin") -> OsType.MacOS
            else -> OsType.Unknown
        }
    }

    /**
     * Each read calls getOs again; nothing is cached.
     */
    val isMacOs: Boolean
        get() = getOs() == OsType.MacOS

    val isWindows: Boolean
        get() = getOs() == OsType.Windows
}
