package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.drivescan.HostOs
import com.norvitix.puremusic.media.compose.drivescan.OsType

/**
 * JVM/desktop OS bucket codes:
 * 3 = macOS, 4 = Windows, 5 = Linux, 6 = other.
 */
fun resolveOsCode(): Int = when (HostOs.getOs()) {
    // Codes 3 to 6 overlap platformName's device codes, so the two numbering schemes must not be
    // mixed.
    OsType.Windows -> 4
    OsType.MacOS -> 3
    OsType.Linux -> 5
    else -> 6
}
