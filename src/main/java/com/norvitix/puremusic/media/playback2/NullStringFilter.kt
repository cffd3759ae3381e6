package com.norvitix.puremusic.media.playback2

/** Tag values that players report as the text "null": the object callers import, over [filterNullString]. */
object NullStringFilter {
    fun filterNullString(str: String): String? = com.norvitix.puremusic.media.playback2.filterNullString(str)
}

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
