/*
 * Returns null for every input, whatever it is.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullResultAction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
