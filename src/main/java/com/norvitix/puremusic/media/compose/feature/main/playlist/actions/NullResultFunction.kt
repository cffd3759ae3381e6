/*
 * A singleton function that ignores its single argument and always returns null.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

object NullResultFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
