/*
 * Function that discards its argument and yields null.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullResultLambda : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
