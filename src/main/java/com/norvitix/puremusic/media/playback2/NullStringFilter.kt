package com.norvitix.puremusic.media.playback2

/**
 * Maps the literal text "null" or "NULL" to a real null; other casings pass through.
 */
fun filterNullString(str: String): String? {
    return if (str == "null" || str == "NULL") {
        null
    } else {
        str
    }
}
