/*
 * Function that ignores its argument and returns null for any input.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

object NullResultFunction : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
