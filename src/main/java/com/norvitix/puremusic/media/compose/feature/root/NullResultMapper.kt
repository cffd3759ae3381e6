/*
 * Maps every value, null included, to null.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullResultMapper : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
