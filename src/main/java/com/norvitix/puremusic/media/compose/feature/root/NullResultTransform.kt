/*
 * Turns any input into null, ignoring its value.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullResultTransform : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
