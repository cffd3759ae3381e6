/*
 * Ignores its single argument and always returns null.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullResultFunction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
